/*
 * Keeps one lazily created, process-wide Volley request queue with an ImageLoader whose in-memory
 * cache holds at most ten bitmaps keyed by URL, evicting the least recently used.
 */
package widgets;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.ImageLoader;

import androidx.collection.LruCache;

public final class ImageRequestManager {

    private static ImageRequestManager instance;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private ImageRequestManager(Context context) {
        requestQueue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<>(10);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
        // Turns off Volley's global debug logging for the whole process.
        VolleyLog.DEBUG = false;
    }

    /**
     * Only the first call's context is used; later calls return the same instance.
     */
    public static ImageRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageRequestManager(context);
        }
        return instance;
    }
    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
