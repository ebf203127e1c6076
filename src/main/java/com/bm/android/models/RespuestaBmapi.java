/*
 * Turns an API error into an error code and a description. Built from a Volley error, it parses
 * the response body as JSON into a RespuestaJson, fills a missing description from a string
 * resource named "error_" plus the code, falling back to error_99999, and turns an empty code into
 * "99999". The other constructor uses the code and description exactly as given.
 */
package com.bm.android.models;

import android.content.Context;

import com.android.volley.VolleyError;
import com.bm.android.MainApplication;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.kutxabank.android.R;

import java.nio.charset.StandardCharsets;

public class RespuestaBmapi {

    private VolleyError volleyError;

    /**
     * Never null after either constructor runs.
     */
    private RespuestaJson respuestaJsonError;

    /**
     * Takes the values as given, with no resource lookup or defaults.
     */
    public RespuestaBmapi(String error, String descripcion) {
        this.respuestaJsonError = new RespuestaJson();
        respuestaJsonError.setError(error);
        respuestaJsonError.setDescripcion(descripcion);
    }

    public String getCodigoError() {
        if (respuestaJsonError != null) {
            return respuestaJsonError.getError();
        }
        return null;
    }

    public String getDescripcion() {
        if (respuestaJsonError != null) {
            return respuestaJsonError.getDescripcion();
        }
        return null;
    }

    public VolleyError getVolleyError() {
        return volleyError;
    }

    public void setDescripcion(String descripcion) {
        if (respuestaJsonError != null) {
            respuestaJsonError.setDescripcion(descripcion);
        }
    }

    public void setVolleyError(VolleyError volleyError) {
        this.volleyError = volleyError;
    }

    public RespuestaBmapi(VolleyError volleyError) {
        this.volleyError = volleyError;
        respuestaJsonError = new RespuestaJson();
        respuestaJsonError.setError("");
        respuestaJsonError.setDescripcion("");
        // Only a response body can carry a code; with no error, no response or no body, the code
        // becomes "99990".
        if (this.volleyError != null && this.volleyError.networkResponse != null && this.volleyError.networkResponse.data != null) {
            String jsonError = new String(this.volleyError.networkResponse.data, StandardCharsets.UTF_8);
            // A blank body keeps the empty code, which becomes "99999" at the end.
            if (!jsonError.trim().isEmpty()) {
                try {
                    respuestaJsonError = new Gson().fromJson(jsonError, RespuestaJson.class);
                } catch (JsonSyntaxException e) {
                    // The default object keeps its empty description here, so the lookup below
                    // fills it in.
                    respuestaJsonError.setError("99990");
                }
            }
        } else {
            respuestaJsonError.setError("99990");
        }
        if (respuestaJsonError.getDescripcion() == null || "".equals(respuestaJsonError.getDescripcion())) {
            Context context = MainApplication.getAppContext();
            // Looks up the resource by name at runtime; code "99990" looks for error_99990 and
            // uses error_99999 when no such string exists.
            int resId = context.getResources().getIdentifier("error_" + respuestaJsonError.getError(), "string", context.getPackageName());
            if (resId != 0) {
                respuestaJsonError.setDescripcion(context.getResources().getString(resId));
            } else {
                respuestaJsonError.setDescripcion(context.getResources().getString(R.string.error_99999));
            }
        }
        // Runs after the lookup, so an empty code has already been looked up as "error_".
        if (respuestaJsonError.getError().isEmpty()) {
            respuestaJsonError.setError("99999");
        }
    }

}
