package widgets;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.i_2;

import e0.e_2;

public final class ImageRequestManager {

    private static ImageRequestManager instance;
    private final RequestQueue requestQueue;
    private final i_2 imageLoader;

    private ImageRequestManager(Context context) {
        requestQueue = Volley.newRequestQueue(context);
        imageLoader = new i_2(requestQueue, new i_2.a_2() {
            private final e_2<String, Bitmap> cache = new e_2<>(10);
        });
        VolleyLog.DEBUG = false;
    }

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
