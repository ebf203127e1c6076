/*
 * Volley request that sends a JSON body serialized by Gson and turns the reply into a typed
 * result. The public constructor serializes the payload and passes it to the private constructor,
 * which sets a 30-second timeout with no retries. getHeaders supplies the headers.
 * parseNetworkResponse chooses its result from the requested response class: null for Void, the
 * raw NetworkResponse, or an object parsed by Gson.
 */
package app.service;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import app.session.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GsonBodyRequest<I, O> extends JsonRequest<O> {

    private final Gson gson = new Gson();
    private final Class<O> responseClass;
    private final Map<String, String> headers;

    public GsonBodyRequest(int method, String url, Class<O> responseClass, I payload,
                           Response.Listener<O> listener,
                           Response.ErrorListener errorListener) {
        // HTML escaping is off, so characters such as < and = are written as they are. A null
        // payload is written as the JSON literal null.
        this(method, responseClass, url,
                new GsonBuilder().disableHtmlEscaping().create().toJson(payload),
                listener, errorListener, null);
    }

    @Override
    public Map<String, String> getHeaders() {
        // The public constructor always passes null headers, so every request takes its headers
        // from AppUtils.getHeaders().
        return headers != null ? headers : AppUtils.getHeaders();
    }

    @Override
    protected Response<O> parseNetworkResponse(NetworkResponse response) {
        try {
            // With Void the body is never read, so any 2xx reply succeeds with a null result, even
            // when the body is empty or not JSON.
            if (responseClass == Void.class) {
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }
            // NetworkResponse gives the listener the raw status, headers and bytes without
            // parsing.
            if (responseClass == NetworkResponse.class) {
                return Response.success((O) response, HttpHeaderParser.parseCacheHeaders(response));
            }
            // The charset comes from the Content-Type header, with JsonRequest's protocol charset
            // used when the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(
                    gson.fromJson(json, responseClass),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new VolleyError(response));
        } catch (JsonSyntaxException e) {
            // When bytes were received, the error wraps the response so the error listener can
            // read its status and body; otherwise a ParseError is reported.
            if (response.data != null) {
                return Response.error(new VolleyError(response));
            }
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    private GsonBodyRequest(int method, Class<O> responseClass, String url, String stringJson,
                            Response.Listener<O> listener,
                            Response.ErrorListener errorListener,
                            Map<String, String> headers) {
        super(method, url, stringJson, listener, errorListener);
        // DefaultRetryPolicy(30000, 0, 1f) means a 30,000 ms timeout, zero retries and a backoff
        // multiplier of 1, so each request is tried once.
        super.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.f));
        this.responseClass = responseClass;
        this.headers = headers;
    }
}
