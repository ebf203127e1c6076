/*
 * Loads three reference lists and saves the economic activity form, each through OnboardingApi
 * with its own callback pair. Each callback pair publishes a Volley Response into its own
 * LiveData. The primary, main and auxiliary lists are separate requests that can finish in any
 * order, so a screen that needs all three must wait on each holder. Results are posted with
 * postValue, and clearSaveResult uses setValue, which ties it to the main thread.
 */
package app.onboarding.viewmodels;

import app.network.OnboardingApi;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.onboarding.models.beans.BeAportarDatosActividadEconomica;

import org.json.JSONArray;

public class EconomicActivityViewModel extends ViewModel {

    private final OnboardingApi repository = new OnboardingApi();
    /**
     * Filled by fetchJsonArrayC through loadPrimaryList; listResult comes from fetchJsonArrayA and
     * auxListResult from fetchJsonArrayB.
     */
    private final MutableLiveData<Response<JSONArray>> primaryListResult = new MutableLiveData<>();
    private final MutableLiveData<Response<JSONArray>> listResult = new MutableLiveData<>();
    private final MutableLiveData<Response<JSONArray>> auxListResult = new MutableLiveData<>();
    private final MutableLiveData<Response<Object>> saveResult = new MutableLiveData<>();

    private void onSaved(Object result) {
        saveResult.postValue(Response.success(result, null));
    }
    private void onSaveError(VolleyError error) {
        saveResult.postValue(Response.error(error));
    }
    /**
     * The JSONArray is published as received, without parsing.
     */
    private void onListLoaded(JSONArray response) {
        listResult.postValue(Response.success(response, null));
    }
    private void onListError(VolleyError error) {
        listResult.postValue(Response.error(error));
    }
    private void onAuxLoaded(JSONArray response) {
        auxListResult.postValue(Response.success(response, null));
    }
    private void onAuxError(VolleyError error) {
        auxListResult.postValue(Response.error(error));
    }
    private void onPrimaryLoaded(JSONArray response) {
        primaryListResult.postValue(Response.success(response, null));
    }
    private void onPrimaryError(VolleyError error) {
        primaryListResult.postValue(Response.error(error));
    }

    /**
     * Only the save result can be cleared; the three list holders keep their last value for any
     * later observer.
     */
    public void clearSaveResult() { saveResult.setValue(null); }

    public LiveData<Response<Object>> getSaveResult() {
        return saveResult;
    }

    public LiveData<Response<JSONArray>> getListResult() {
        return listResult;
    }

    public LiveData<Response<JSONArray>> getAuxListResult() {
        return auxListResult;
    }

    public LiveData<Response<JSONArray>> getPrimaryListResult() {
        return primaryListResult;
    }

    public void saveEconomicActivity(BeAportarDatosActividadEconomica bean, Context context) {
        repository.sendEconomicActivity(
                bean,
                context,
                this::onSaved,
                this::onSaveError);
    }

    /**
     * Each load issues a new request with no guard against overlap, so whichever reply arrives
     * last ends up in the holder.
     */
    public void loadList(Context context) {
        repository.fetchJsonArrayA(
                context,
                this::onListLoaded,
                this::onListError);
    }

    public void loadAuxList(Context context) {
        repository.fetchJsonArrayB(
                context,
                this::onAuxLoaded,
                this::onAuxError);
    }

    public void loadPrimaryList(Context context) {
        repository.fetchJsonArrayC(
                context,
                this::onPrimaryLoaded,
                this::onPrimaryError);
    }
}
