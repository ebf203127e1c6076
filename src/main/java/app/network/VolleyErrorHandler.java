package app.network;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.TimeoutError;
import com.bm.android.onboarding.models.OBRespuestaJson;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

import app.base.StringIds;

public class VolleyErrorHandler implements Response.ErrorListener {

    private final WeakReference<ErrorCallback> callbackRef;
    private final WeakReference<Context> contextRef;

    public VolleyErrorHandler(Context context, ErrorCallback cb) {
        this.callbackRef = new WeakReference<>(cb);
        this.contextRef = new WeakReference<>(context);
    }

    private static boolean isNoConnectionError(VolleyError volleyError) {
        return volleyError.networkResponse == null
                && volleyError.getClass().equals(NoConnectionError.class);
    }

    private static boolean isTimeoutError(VolleyError volleyError) {
        return volleyError.networkResponse == null
                && volleyError.getClass().equals(TimeoutError.class);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        OBRespuestaJson response = new OBRespuestaJson();
        if (callbackRef.get() != null) {
            if (error == null
                    || error.networkResponse == null
                            || error.networkResponse.data == null
                                    || "".equals(new String(error.networkResponse.data, StandardCharsets.UTF_8))) {
                if (contextRef.get() != null) {
                    if (error != null && isNoConnectionError(error)) {
                        response.setDescripcion(
                                contextRef.get().getString(StringIds.errorNoConnection)
                        );
                    } else if (error != null && isTimeoutError(error)) {
                        response.setDescripcion(
                                contextRef.get().getString(StringIds.errorTimeout)
                        );
                    } else {
                        response.setDescripcion(
                                contextRef.get().getString(StringIds.errorGeneric)
                        );
                    }
                }
            } else {
                try {
                    String errorJson = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                    OBRespuestaJson parsed = new Gson().fromJson(errorJson, OBRespuestaJson.class);
                    if (parsed != null) {
                        response = parsed;
                    }
                } catch (JsonSyntaxException ignored) {
                }
                if (contextRef.get() != null
                        && (response.getDescripcion() == null || response.getDescripcion().isEmpty())) {
                    response.setDescripcion(
                            contextRef.get().getString(StringIds.errorGeneric)
                    );
                }
            }

            callbackRef.get().onError(response, error);
        }
    }

    public interface ErrorCallback {
        void onError(OBRespuestaJson response, VolleyError error);
    }

}
