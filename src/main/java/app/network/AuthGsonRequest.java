package app.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class AuthGsonRequest<O> extends JsonRequest<O> {

    private final Gson gson = new Gson();
    private final Class<O> responseClass;
    private final String token;

    public AuthGsonRequest(int method, String url, Class<O> responseClass,
                    Response.Listener<O> listener,
                    Response.ErrorListener errorListener,
                    String token) {
        this(method, responseClass, url, listener, errorListener, token);
    }

    private AuthGsonRequest(int method, Class<O> responseClass, String url,
                            Response.Listener<O> listener,
                            Response.ErrorListener errorListener,
                            String token) {
        super(method, url, "", listener, errorListener);
        super.setRetryPolicy(
                new DefaultRetryPolicy(
                        (int) TimeUnit.SECONDS.toMillis(30),
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
        );
        this.responseClass = responseClass;
        this.token = token;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        return headers;
    }

    @Override
    protected Response<O> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(
                    gson.fromJson(json, responseClass),
                    HttpHeaderParser.parseCacheHeaders(response)
            );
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
