/*
 * The first call to either getContentIfNotHandled or dispatch consumes the wrapped response; every
 * later call on either one returns null or does nothing.
 */
package app.viewmodel;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Wraps a response so that it is delivered only once.
 */
public class Event<T> {

    private boolean handled = false;
    private final Response<T> content;

    public Event(Response<T> content) {
        this.content = content;
    }

    /**
     * Returns the content and prevents its use again.
     */
    public Response<T> getContentIfNotHandled() {
        if (handled) {
            return null;
        } else {
            handled = true;
            return content;
        }
    }

    public void dispatch(Response.Listener<T> succesfulListener,
                         Response.ErrorListener responseListener) {
        if (!handled) {
            handled = true;
            Response<T> result = this.content;
            // A null error means success, and the result goes to the success listener. When the
            // matching listener is null, the event is still marked handled and the response is
            // dropped.
            VolleyError error = result.error;
            if (error == null) {
                if (succesfulListener != null) {
                    succesfulListener.onResponse(result.result);
                }
            } else {
                if (responseListener != null) {
                    responseListener.onErrorResponse(error);
                }
            }
        }
    }
}
