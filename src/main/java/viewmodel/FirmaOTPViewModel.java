package viewmodel;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import app.image.PinpadImageLoader;

/**
 * Imagen del pinpad de la pantalla: la pide al servidor y la conserva entre recreaciones.
 */
public class FirmaOTPViewModel extends ViewModel {

    private final MutableLiveData<Response<Bitmap>> pinpadResponse = new MutableLiveData<>();
    private Bitmap pinpadBitmap;

    private void onPinpadLoaded(Bitmap bitmap) {
        pinpadBitmap = bitmap;
        pinpadResponse.postValue(Response.success(bitmap, null));
    }

    private void onPinpadError(VolleyError error) {
        pinpadBitmap = null;
        pinpadResponse.postValue(Response.error(error));
    }

    public void loadPinpad(Context context, String url, Map<String, String> headers) {
        PinpadImageLoader.getInstance(context).loadImage(url, headers, this::onPinpadLoaded, this::onPinpadError);
    }

    public LiveData<Response<Bitmap>> getPinpadResponse() {
        return pinpadResponse;
    }

    public boolean hasPinpad() {
        return pinpadBitmap != null;
    }

    public Bitmap getPinpadBitmap() {
        return pinpadBitmap;
    }

    public void clearPinpad() {
        pinpadBitmap = null;
    }
}
