package app.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import app.cnae.OnboardingUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RawJsonRequest<I> extends JsonRequest<NetworkResponse> {

    RawJsonRequest(int method, String url, I requestBody,
                   Response.Listener<NetworkResponse> listener,
                   Response.ErrorListener errorListener) {
        this(method, url, new GsonBuilder()
                        .disableHtmlEscaping()
                        .create()
                        .toJson(requestBody),
                listener, errorListener);
    }

    private RawJsonRequest(int method, String url, String requestBody,
                   Response.Listener<NetworkResponse> listener,
                   Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        super.setRetryPolicy(
                new DefaultRetryPolicy(
                        (int) TimeUnit.SECONDS.toMillis(30),
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
        );
    }

    @Override
    public Map<String, String> getHeaders() {
        return OnboardingUtils.buildRequestHeaders();
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(
                    response,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e) {
            if (response.data != null) {
                return Response.error(new VolleyError(response));
            } else {
                return Response.error(new ParseError(e));
            }
        }
    }

}
