package com.android.volley;

/**
 * Delivers responses and errors.
 */
public interface ResponseDelivery {
    /**
     * Delivers a response for the given request.
     */
    void deliverResponse(Request<?> request, VolleyResponse<?> response);

    /**
     * Delivers a response for the given request, together with a Runnable.
     */
    void deliverResponseThen(Request<?> request, VolleyResponse<?> response, Runnable runnable);

    /**
     * Posts an error for the given request.
     */
    void deliverError(Request<?> request, VolleyError error);
}
