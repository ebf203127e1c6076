package app.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public class AuthJsonRequest<I, O> extends JsonRequest<O> {

    private final Gson gson = new Gson();
    private final Class<O> responseClass;
    private final String token;

    public AuthJsonRequest(int method, String url,
                           Class<O> responseClass,
                           I requestBody,
                           Response.Listener<O> listener,
                           Response.ErrorListener errorListener,
                           String token) {
        this(method, responseClass, url, new GsonBuilder()
                        .disableHtmlEscaping()
                        .create()
                        .toJson(requestBody),
                listener, errorListener, token);
    }

    private AuthJsonRequest(int method, Class<O> responseClass, String url, String requestBody,
                            Response.Listener<O> listener,
                            Response.ErrorListener errorListener,
                            String token) {
        super(method, url, requestBody, listener, errorListener);
        this.token = token;
        this.responseClass = responseClass;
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
        String jsonString = new String(
                response.data,
                HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET)
        );

        return Response.success(
                gson.fromJson(jsonString, responseClass),
                HttpHeaderParser.parseCacheHeaders(response)
        );
      } catch (Exception e) {
        if (response.data != null) {
          return Response.error(new VolleyError(response));
        } else {
          return Response.error(new ParseError(e));
        }
      }
    }

}
