/*
 * Fetches one JSON array through fetchJsonArrayD and exposes it, or the Volley error, through a
 * single LiveData. Every load call starts a new request, and with no clear method the last result
 * stays for any new observer.
 */
package app.onboarding.viewmodels;

import app.network.OnboardingApi;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;

public class JsonArrayViewModel extends ViewModel {

    private final OnboardingApi repository = new OnboardingApi();
    private final MutableLiveData<Response<JSONArray>> result = new MutableLiveData<>();

    /**
     * The array is published without parsing; postValue allows this callback to fire on any
     * thread.
     */
    private void onArrayLoaded(JSONArray response) {
        result.postValue(Response.success(response, null));
    }
    private void onArrayError(VolleyError error) {
        result.postValue(Response.error(error));
    }

    public LiveData<Response<JSONArray>> getResult() {
        return result;
    }

    public void load(Context context) {
        repository.fetchJsonArrayD(
                context,
                this::onArrayLoaded,
                this::onArrayError);
    }
}
