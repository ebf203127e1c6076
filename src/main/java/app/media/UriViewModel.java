/*
 * Runs a PdfShareTask over a list of attachments and publishes its outcome through LiveData as a
 * Volley Response wrapping a Uri. startLoading lets only one task start while the busy flag is
 * set; the task reports back through onResult or onFailure, which clear the flag and post a
 * success or error response.
 */
package app.media;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.async.AsyncExecutor;
import app.async.CallbackTarget;
import app.pdf.PdfShareTask;

import com.android.volley.Response;

import java.util.List;

public class UriViewModel extends ViewModel implements CallbackTarget<Uri> {
    private final MutableLiveData<Response<Uri>> results = new MutableLiveData<>();
    private boolean loading;

    @Override
    public void onFailure() {
        this.loading = false;
        this.results.postValue(Response.error(null));
    }

    public LiveData<Response<Uri>> getResult() {
        return results;
    }

    public void startLoading(Context context, List<String> attachments) {
        if (!this.loading) {
            this.loading = true;
            new AsyncExecutor().execute(new PdfShareTask(context, this, attachments));
        }
    }

    @Override
    public void onResult(Uri result) {
        this.loading = false;
        this.results.postValue(Response.success(result, null));
    }

    public void clearResult() {
        // Observers then receive null, so they must handle a null Response.
        this.results.postValue(null);
    }

}
