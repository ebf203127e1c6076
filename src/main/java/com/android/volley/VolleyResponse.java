package com.android.volley;

/**
 * Encapsulates a parsed response for delivery.
 */
public class VolleyResponse<T> {

    /**
     * Callback interface for delivering parsed responses.
     */
    public interface ResponseListener<T> {
        /**
         * Called when a response is received.
         */
        void onResponse(T response);
    }

    /**
     * Callback interface for delivering error responses.
     */
    public interface ErrorListener {
        /**
         * Called when an error has occurred.
         */
        void onErrorResponse(VolleyError error);
    }

    /**
     * Returns a successful response containing the parsed result.
     */
    public static <T> VolleyResponse<T> success(T result, Cache.Entry cacheEntry) {
        return new VolleyResponse<>(result, cacheEntry);
    }

    /**
     * Returns a failed response containing the given error.
     */
    public static <T> VolleyResponse<T> error(VolleyError error) {
        // Passing a null error yields a response whose isSuccess() is true, with a null result and
        // cache entry.
        return new VolleyResponse<>(error);
    }

    /** Parsed response, or null in the case of error. */
    public final T result;

    /** Cache metadata for this response, or null in the case of error. */
    public final Cache.Entry cacheEntry;

    /** Error information, or null in the case of success. */
    public final VolleyError error;

    /**
     * Unlike the other fields this one is mutable and can be set after construction. Both factory
     * methods leave it false.
     */
    public boolean intermediate = false;

    /**
     * Returns whether this response is considered successful.
     */
    public boolean isSuccess() {
        // Only the error field decides success, so a success with a null result still counts as
        // successful.
        return error == null;
    }


    private VolleyResponse(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private VolleyResponse(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }
}
