package documents;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Copia un documento de la caché a la ubicación elegida por el usuario, en segundo plano.
 */
public class DocumentViewModel extends ViewModel {

    private final MutableLiveData<Response<Boolean>> result = new MutableLiveData<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public LiveData<Response<Boolean>> getResult() {
        return result;
    }

    public void saveDocument(Context context, Uri source, Uri destination) {
        final ContentResolver resolver = context.getContentResolver();
        executor.execute(() -> {
            try (InputStream in = resolver.openInputStream(source);
                 OutputStream out = resolver.openOutputStream(destination)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
                result.postValue(Response.success(Boolean.TRUE, null));
            } catch (Exception e) {
                result.postValue(Response.error(new VolleyError(e)));
            }
        });
    }

    public void clearState() {
        result.setValue(null);
    }

    @Override
    protected void onCleared() {
        executor.shutdown();
    }
}
