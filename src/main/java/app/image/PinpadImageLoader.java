/*
 * Fetches a bitmap over the network with caller-supplied headers, using the Volley queue held by
 * ImageRequestManager. A lazily created singleton keeps that queue. loadImage wraps the URL in an
 * ImageRequest whose getHeaders returns the given map, limits it to one 30-second attempt and
 * enqueues it. Volley then reports the decoded bitmap or the failure to the caller's listeners.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.util.Map;

import widgets.ImageRequestManager;

public class PinpadImageLoader {

    private static PinpadImageLoader instance;

    private final RequestQueue requestQueue;

    private PinpadImageLoader(final Context context) {
        final ImageRequestManager imageRequestManager = ImageRequestManager.getInstance(context);
        requestQueue = imageRequestManager.getRequestQueue();
    }

    /**
     * Only the context passed on the first call is used to reach the queue; contexts passed on
     * later calls are ignored.
     */
    public static PinpadImageLoader getInstance(final Context context) {
        if (instance == null) {
            instance = new PinpadImageLoader(context);
        }
        return instance;
    }

    public void loadImage(final String url, final Map<String, String> headers, Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
        StringBuilder sb = new StringBuilder("Pidiendo Pinpad:");
        sb.append(url);
        // Max width and height of 0 make Volley decode the image at full size, with no scale type
        // or decode config.
        Request<Bitmap> imageRequest = new ImageRequest(url, listener, 0, 0, null, null, errorListener) {
            @Override
            public Map<String, String> getHeaders() { return headers;}
        };

        // Timeout is 30,000 ms, with 0 retries and a backoff multiplier of 1.0, so a slow server
        // gets exactly one attempt.
        imageRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        requestQueue.add(imageRequest);
    }
}
