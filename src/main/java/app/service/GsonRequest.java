/*
 * Volley request with an empty body whose reply is either parsed by Gson into the requested class
 * or returned raw as a NetworkResponse. It uses the same header source and retry policy as
 * GsonBodyRequest. It is package-private, so only services in this package build it.
 */
package app.service;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.android.volley.toolbox.JsonRequest;

import app.session.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

class GsonRequest<O> extends JsonRequest<O> {

    private final Gson gson = new Gson();
    private final Class<O> responseClass;
    private final Map<String, String> headers;

    public GsonRequest(int method, String url, Class<O> responseClass, Response.Listener<O> listener, Response.ErrorListener errorListener) {
        this(method, responseClass, url, listener, errorListener, null);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers != null ? headers : AppUtils.getHeaders();
    }

    @Override
    protected Response<O> parseNetworkResponse(NetworkResponse response) {
        try {
            O result;
            // Every class other than NetworkResponse is parsed as JSON from the decoded body, and
            // that includes String.
            if (responseClass != NetworkResponse.class) {
                String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                result = gson.fromJson(json, responseClass);
            } else {
                result = (O) response;
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    private GsonRequest(int method, Class<O> responseClass, String url,
                        Response.Listener<O> listener,
                        Response.ErrorListener errorListener,
                        Map<String, String> headers) {
        // The empty string is the request body, so no body bytes are sent.
        super(method, url, "", listener, errorListener);
        // The same policy as GsonBodyRequest applies: a 30-second timeout and a single attempt.
        super.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.f));
        this.responseClass = responseClass;
        this.headers = headers;
    }
}
