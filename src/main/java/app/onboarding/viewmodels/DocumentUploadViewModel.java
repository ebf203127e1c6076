/*
 * Drives the document upload step: it fetches document types, uploads documents as raw JSON or as
 * a bean, saves the final document set and holds a Uri supplied from outside. Each request method
 * gives OnboardingApi a matching pair of success and error callbacks. Each pair publishes a Volley
 * Response into its own LiveData, so an observer of one result never sees another's. Callbacks use
 * postValue and may fire from any thread, while each clear method uses setValue and must run on
 * the main thread. There are no busy flags, so repeated calls start repeated requests.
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
import com.bm.android.onboarding.OnboardingActivity;
import com.bm.android.onboarding.models.beans.BeAportarDocumentos;
import com.bm.android.onboarding.models.beans.BeOnboardingBase;
import com.bm.android.onboarding.models.beans.BeSubidaDocumentosZenmeto;
import com.bm.android.onboarding.models.beans.BsConsultarTiposDocumentos;
import com.bm.android.onboarding.models.beans.BsSubidaDocumentosZenmeto;

public class DocumentUploadViewModel extends ViewModel {

    private final OnboardingApi repository = new OnboardingApi();
    /**
     * No request feeds this holder; only setUri writes to it, so a picked file travels through the
     * same observer path as the network results.
     */
    private final MutableLiveData<Response<Uri>> uriResult = new MutableLiveData<>();
    private final MutableLiveData<Response<BsConsultarTiposDocumentos>> documentTypesResult = new MutableLiveData<>();
    private final MutableLiveData<Response<Object>> uploadResult = new MutableLiveData<>();
    private final MutableLiveData<Response<BsSubidaDocumentosZenmeto>> zenmetoResult = new MutableLiveData<>();
    private final MutableLiveData<Response<Object>> saveResult = new MutableLiveData<>();

    /**
     * The save reply is forwarded unchanged as an untyped Object.
     */
    private void onSaved(Object bsAportarDocumentos) {
        saveResult.postValue(Response.success(bsAportarDocumentos, null));
    }
    private void onSaveError(VolleyError error) {
        saveResult.postValue(Response.error(error));
    }

    private void onTypesLoaded(BsConsultarTiposDocumentos response) {
        documentTypesResult.postValue(Response.success(response, null));
    }
    private void onTypesError(VolleyError error) {
        documentTypesResult.postValue(Response.error(error));
    }

    private void onUploaded(Object response) {
        uploadResult.postValue(Response.success(response, null));
    }
    private void onUploadError(VolleyError error) {
        uploadResult.postValue(Response.error(error));
    }

    private void onZenmetoUploaded(BsSubidaDocumentosZenmeto response) {
        zenmetoResult.postValue(Response.success(response, null));
    }
    private void onZenmetoError(VolleyError error) {
        zenmetoResult.postValue(Response.error(error));
    }

    public void loadDocumentTypes(BeOnboardingBase bean, Context context) {
        repository.fetchDocumentTypes(
                bean,
                context,
                this::onTypesLoaded,
                this::onTypesError);
    }

    /**
     * The caller must already have serialised the JSON; it goes to sendStringPair unchanged,
     * together with methodName.
     */
    public void uploadDocument(String json, String methodName, Context context) {
        repository.sendStringPair(
                json,
                methodName,
                context,
                this::onUploaded,
                this::onUploadError);
    }

    /**
     * Only asks the activity to open its file picker through openFilePickerIfAllowed; with a null
     * activity the call does nothing.
     */
    public void finishOnboardingActivity(OnboardingActivity activity) {
        if (activity != null) {
            activity.openFilePickerIfAllowed();
        }
    }

    /**
     * Sends the serialised json and its method name together with the bean; the reply arrives
     * typed as BsSubidaDocumentosZenmeto.
     */
    public void uploadZenmeto(String json, String metodo, BeSubidaDocumentosZenmeto bean, Context context) {
        repository.uploadDocumentsZenmeto(
                json,
                metodo,
                bean,
                context,
                this::onZenmetoUploaded,
                this::onZenmetoError);
    }

    /**
     * Each clear method resets its own holder to null so a re-attached observer does not replay an
     * old outcome; observers should treat null as nothing pending.
     */
    public void clearSaveResult() { saveResult.setValue(null); }

    public void clearDocumentTypesResult() { documentTypesResult.setValue(null); }

    public void clearUriResult() { uriResult.setValue(null); }

    public void clearUploadResult() { uploadResult.setValue(null); }

    public void clearZenmetoResult() { zenmetoResult.setValue(null); }

    /**
     * postValue lets this be called from any thread; the Uri is wrapped as a success with no cache
     * entry.
     */
    public void setUri(Uri uri) {
        uriResult.postValue(Response.success(uri, null));
    }

    public LiveData<Response<Object>> getSaveResult() {
        return saveResult;
    }

    public LiveData<Response<Uri>> getUriResult() {
        return uriResult;
    }

    public LiveData<Response<BsConsultarTiposDocumentos>> getDocumentTypesResult() {
        return documentTypesResult;
    }

    public LiveData<Response<Object>> getUploadResult() {
        return uploadResult;
    }

    public LiveData<Response<BsSubidaDocumentosZenmeto>> getZenmetoResult() {
        return zenmetoResult;
    }

    public void saveDocuments(BeAportarDocumentos bean, Context context) {
        repository.sendDocuments(
                bean,
                context,
                this::onSaved,
                this::onSaveError);
    }

    /**
     * Opens the capture screen on the activity for the named document; it does nothing when the
     * activity is null.
     */
    public void showMessage(OnboardingActivity activity, String nombre) {
        if (activity != null) {
            activity.openCapturaForDocument(nombre);
        }
    }
}
