package app.service;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.bm.android.models.beans.BsVersionCookies;
import com.kutxabank.android.R;

import app.session.AppUtils;
import app.session.VolleyManager;

public class CookiesVersionService {

    private static final String TAG = SessionStatusService.class.getSimpleName();
    private static CookiesVersionService instance;
    private final RequestQueue queue = VolleyManager.getInstance().getRequestQueue();

    private CookiesVersionService() {
    }

    public static CookiesVersionService getInstance() {
        if (instance == null) instance = new CookiesVersionService();
        return instance;
    }

    public void fetchCookiesVersion(Response.Listener<BsVersionCookies> responseListener,
                                    Response.ErrorListener errorListener) {
        String urlPeticion = AppUtils.getStringRes(R.string.url_version_politica_cookies);
        new StringBuilder().append("url version_politica_cookies: ").append(urlPeticion);

        GsonRequest<BsVersionCookies> request =
                new GsonRequest<>(Request.Method.GET,
                        urlPeticion,
                        BsVersionCookies.class,
                        responseListener,
                        errorListener);
        // The tag lets pending cookie-version requests be cancelled from the queue.
        request.setTag("REQUEST_VERSION_COOKIES_SERVICE");
        queue.add(request);
    }
}
