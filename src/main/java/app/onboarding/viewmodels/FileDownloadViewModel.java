/*
 * Runs a file download on a background executor and reports the downloaded File, or a failure,
 * through one LiveData. startDownload records the file name, sets the running flag and hands
 * FileDownloadTask this instance as its callback target. onResult or onFailure then clears the
 * flag and posts the outcome.
 */
package app.onboarding.viewmodels;

import app.network.FileDownloadTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.async.AsyncExecutor;
import app.async.CallbackTarget;

import com.android.volley.Response;

import java.io.File;

public class FileDownloadViewModel extends ViewModel implements CallbackTarget<File> {

    private final MutableLiveData<Response<File>> result = new MutableLiveData<>();
    /**
     * Overwritten on every startDownload call, including a call skipped because a download is
     * already running.
     */
    private String fileName;
    private boolean running;

    @Override
    public void onFailure() {
        running = false;
        // The failure carries a null VolleyError, so observers cannot read a cause from it.
        result.postValue(Response.error(null));
    }

    public LiveData<Response<File>> getResult() {
        return result;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isRunning() {
        return running;
    }

    public void startDownload(String fileName, String urlNames, File fileForm) {

        this.fileName = fileName;

        if (!running) {
            running = true;

            // A new AsyncExecutor is created for each download that starts.
            final AsyncExecutor executor = new AsyncExecutor();

            executor.execute(new FileDownloadTask(this, fileName, urlNames, fileForm));
        }
    }

    @Override
    public void onResult(File file) {
        running = false;

        result.postValue(Response.success(file, null));
    }

    public void clearResult() { result.setValue(null); }
}
