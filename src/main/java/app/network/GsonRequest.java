package app.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import app.cnae.OnboardingUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class GsonRequest<I, O> extends JsonRequest<O> {

    private final Gson gson = new Gson();
    private final Class<O> responseClass;
    private final Map<String, String> headers;

    public GsonRequest(int method, String url, Class<O> responseClass, I requestBody,
                       Response.Listener<O> listener,
                       Response.ErrorListener errorListener,
                       Map<String, String> headers) {
        this(method, responseClass, url, new GsonBuilder()
                        .disableHtmlEscaping()
                        .create()
                        .toJson(requestBody),
                listener, errorListener, headers);
    }

    public GsonRequest(int method, String url, Class<O> responseClass, I requestBody,
                       Response.Listener<O> listener,
                       Response.ErrorListener errorListener) {
        this(method, responseClass, url, new GsonBuilder()
                        .disableHtmlEscaping()
                        .create()
                        .toJson(requestBody),
                listener, errorListener, null);
    }

    private GsonRequest(int method, Class<O> responseClass, String url, String body,
                        Response.Listener<O> listener,
                        Response.ErrorListener errorListener,
                        Map<String, String> headers) {
        super(method, url, body, listener, errorListener);
        super.setRetryPolicy(
                new DefaultRetryPolicy(
                        (int) TimeUnit.SECONDS.toMillis(30),
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
        );
        this.responseClass = responseClass;
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() {

        if (headers != null) {
            return headers;
        } else {
            return OnboardingUtils.buildRequestHeaders();
        }
    }

    @Override
    protected Response<O> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            if (responseClass == NetworkResponse.class) {
                return Response.success(
                        (O) response,
                        HttpHeaderParser.parseCacheHeaders(response)
                );
            }
            if (responseClass == String.class) {
                return Response.success(
                        (O) json,
                        HttpHeaderParser.parseCacheHeaders(response)
                );
            }
            return Response.success(
                    gson.fromJson(json, responseClass),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new VolleyError(response));
        } catch (JsonSyntaxException e) {
            if (response.data != null) {
                return Response.error(new VolleyError(response));
            } else {
                return Response.error(new ParseError(e));
            }
        }
    }

}
