/*
 * Loads a list of document entries and downloads one PDF through OnboardingApi, exposing each
 * outcome to the UI as a LiveData that holds a Volley Response. Each public request method hands
 * the repository a success callback and an error callback. Each callback clears a busy flag and
 * then publishes its outcome. While a request is outstanding, the loadingList and downloading
 * flags turn repeat calls into no-ops. Both LiveData holders are created lazily by their getters,
 * so the matching getter must be called before a request starts.
 */
package app.onboarding.viewmodels;

import app.network.OnboardingApi;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.onboarding.models.beans.BeObtenerDocumentoPdf;
import com.bm.android.onboarding.models.beans.BeOnboardingBase;

import java.util.ArrayList;
import java.util.List;

import files.FileUtils;

import org.json.JSONArray;

public class DocumentPdfViewModel extends ViewModel {

    private final OnboardingApi repository = new OnboardingApi();
    /**
     * Created on the first getListResult call; onListLoaded and onListError write into it, so they
     * rely on that getter having run first.
     */
    private MutableLiveData<Response<List<String>>> listResult;
    private MutableLiveData<Response<Uri>> uriResult;
    private boolean downloading;
    private boolean loadingList;

    /**
     * Turns each array element into its string form and keeps index order, so [3, "a"] becomes
     * ["3", "a"]. The list is published with setValue, which LiveData only allows on the main
     * thread.
     */
    private void onListLoaded(JSONArray array) {
        loadingList = false;

        if (array != null) {
            try {
                List<String> result = new ArrayList<>();

                for (int i = 0; i < array.length(); i++) {
                    result.add(i, String.valueOf(array.get(i)));
                }

                listResult.setValue(Response.success(result, null));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void onListError(VolleyError error) {
        loadingList = false;

        listResult.setValue(Response.error(error));
    }
    // Stores the received document and publishes the Uri of the saved file
    private void onPdfReceived(Context context, String nombre, String ruta, String response) {
        if (response != null) {
            downloading = false;

            // Writes the response body to storage under the given name and path, and gets back the
            // Uri that is then published.
            Uri uri = FileUtils.saveDocument(
                    response,
                    context,
                    nombre,
                    ruta);

            uriResult.postValue(Response.success(uri, null));
        }
    }
    private void onPdfError(VolleyError error) {
        downloading = false;

        uriResult.postValue(Response.error(error));
    }

    public LiveData<Response<List<String>>> getListResult() {
        if (listResult == null) {
            listResult = new MutableLiveData<>();
        }

        return listResult;
    }

    public LiveData<Response<Uri>> getUriResult() {
        if (uriResult == null) {
            uriResult = new MutableLiveData<>();
        }

        return uriResult;
    }

    public void loadDocumentList(BeOnboardingBase bean, Context context) {
        // A second call while the first is still pending is dropped, not queued.
        if (!loadingList) {
            loadingList = true;

            repository.fetchJsonArrayWithBase(
                    bean,
                    context,
                    this::onListLoaded,
                    this::onListError);
        }
    }

    public void downloadPdf(BeObtenerDocumentoPdf bean, Context context, String nombre, String ruta) {
        if (!downloading) {
            downloading = true;

            repository.fetchPdfDocument(
                    bean,
                    context,
                    response -> onPdfReceived(context, nombre, ruta, response),
                    this::onPdfError);
        }
    }

    /**
     * Resets the holder to null so an observer that subscribes again does not handle the last
     * download twice; setValue must run on the main thread.
     */
    public void clearUriResult() { uriResult.setValue(null); }
}
