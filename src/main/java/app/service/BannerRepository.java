/*
 * Loads the home banner list and banner images through the shared Volley queue. fetchBanners
 * builds a GET URL from a language, an optional segment and a brand number read from preferences.
 * It stores the caller's listener in a field and enqueues a JSON request whose callbacks are
 * onBannersLoaded and onBannersError, and both report to that stored listener. The listener must
 * therefore be set before the reply arrives, and a later fetchBanners replaces it for any reply
 * still pending. fetchImage is independent and passes its listener straight into its own request.
 */
package app.service;

import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bm.android.models.Banner;
import com.bm.android.models.Generico;
import com.kutxabank.android.R;

import app.session.AppUtils;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import app.session.VolleyManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BannerRepository {

    private static BannerRepository instance;
    private final RequestQueue queue = VolleyManager.getInstance().getRequestQueue();
    /**
     * Shared by the two banner callbacks; written on every fetchBanners call and read only when a
     * reply arrives.
     */
    private Response.Listener<ArrayList<Banner>> bannerListener;

    private BannerRepository() {
    }

    public static BannerRepository getInstance() {
        if (instance == null) instance = new BannerRepository();
        return instance;
    }

    public void fetchBanners(String languageId, String exchange, Response.Listener<ArrayList<Banner>> responseListener) {
        bannerListener = responseListener;

        // The segment parameter is added only when exchange is non-null; an empty string still
        // adds "&segmento=" with no value.
        String exchangeString = "";
        if (exchange != null) exchangeString = "&segmento=" + exchange;

        // A stored brand code of BB, KU or VI, in any letter case, maps to 1, 2 or 3. Any other
        // code, a missing code, or an exception while reading preferences keeps the default of 4.
        int marcaId = 4;
        String microcopiasBrandId;
        try {
            microcopiasBrandId = PreferenceStore.getString(PreferenceKeys.userBrand);
            if (microcopiasBrandId != null) {
                if (microcopiasBrandId.equalsIgnoreCase("BB"))
                    marcaId = 1;
                else if (microcopiasBrandId.equalsIgnoreCase("KU"))
                    marcaId = 2;
                else if (microcopiasBrandId.equalsIgnoreCase("VI"))
                    marcaId = 3;
                else
                    marcaId = 4;
            }
        } catch (Exception ignored) {
        }

        // For example, languageId "es", a null exchange and stored brand "KU" give the query
        // "?languageId=es&entidadId=1&marcaId=2"; entidadId is always 1.
        String urlPeticion = "https://portal.bank.example/" + AppUtils.getStringRes(R.string.url_servicio_bannersHome) +
                "?languageId=" + languageId +
                "&entidadId=" + 1 + exchangeString +
                "&marcaId=" + marcaId;

        new StringBuilder().append("url getBannersHome:").append(urlPeticion);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlPeticion, null, this::onBannersLoaded, this::onBannersError);
        // The tag lets pending banner requests be cancelled through the queue's cancelAll.
        request.setTag("REQUEST_BANNER_SERVICE");
        queue.add(request);
    }

    public void fetchImage(String url, Response.Listener<Bitmap> responseListener) {
        // A width and height of 0 ask Volley to decode the image at its own size. On failure only
        // the status code is logged, and responseListener is never called.
        ImageRequest request = new ImageRequest(url,
                response -> deliverBitmap(responseListener, response),
                0, 0, null, null,
                BannerRepository::logImageError);
        queue.add(request);
    }

    // Internals

    public void onBannersError(Throwable e) {
        new StringBuilder().append("Error banners:").append(e.getMessage());
        // A failed request is reported as a null list, which callers can tell apart from the empty
        // list that onBannersLoaded delivers when there are no banners.
        bannerListener.onResponse(null);
    }

    public void onBannersLoaded(Object banners) {
        ArrayList<Banner> listaBanners = new ArrayList<>();
        try {
            JSONObject json = (JSONObject) banners;
            // Each element of the "Banners" array becomes a Banner whose index is its position as
            // a string, so the first is "0". The fields bannerid and imagen are required, while
            // enlace and generico are optional.
            JSONArray jsonArray = json.getJSONArray("Banners");
            Banner banner;
            JSONObject jsonNodo;
            for (int i = 0; i < jsonArray.length(); i++) {
                banner = new Banner();
                banner.setBannerindex(String.valueOf(i));
                banner.setBannerid(jsonArray.getJSONObject(i).getString("bannerid"));
                banner.setUrlImagen(jsonArray.getJSONObject(i).getString("imagen"));
                if (jsonArray.getJSONObject(i).has("enlace"))
                    banner.setEnlace(jsonArray.getJSONObject(i).getString("enlace"));
                // When generico is present, all five of its fields (id, titulo, imagen, entradilla
                // and cuerpo) are required.
                if (jsonArray.getJSONObject(i).has("generico")) {
                    jsonNodo = jsonArray.getJSONObject(i).getJSONObject("generico");
                    Generico generico = new Generico();
                    generico.setId(jsonNodo.getString("id"));
                    generico.setTitulo(jsonNodo.getString("titulo"));
                    generico.setImagen(jsonNodo.getString("imagen"));
                    generico.setEntradilla(jsonNodo.getString("entradilla"));
                    generico.setCuerpo(jsonNodo.getString("cuerpo"));
                    banner.setGenerico(generico);
                }
                listaBanners.add(banner);
            }
        } catch (JSONException e) {
            // A JSONException stops parsing but keeps what was already added. If the third entry
            // lacks "imagen", the first two banners are still delivered; a missing "Banners" key
            // delivers an empty list.
            new StringBuilder().append("Error:").append(e.getMessage());
        }
        // Delivery happens after the try block, so the listener receives a non-null list even when
        // parsing failed.
        bannerListener.onResponse(listaBanners);
    }

    private static void deliverBitmap(Response.Listener<Bitmap> listener, Bitmap bitmap) {
        // A null listener is allowed, and the bitmap is then dropped.
        if (listener != null) listener.onResponse(bitmap);
    }

    private static void logImageError(VolleyError error) {
        // networkResponse is null when no HTTP reply arrived, for example on a timeout, so only
        // real replies log a status code.
        if (error != null && error.networkResponse != null) {
            new StringBuilder().append("HTTP ERROR CODE: ").append(error.networkResponse.statusCode);
        }
    }
}
