/*
 * Lets subclasses ask the service for onboarding process data through a ViewModel scoped to this
 * fragment, and routes the reply. submitBase starts the load. The observer registered in
 * onCreateView then receives each Response: a success is cast and passed to handleProcessData, and
 * a failure goes to a VolleyErrorHandler whose callback forwards to handleRespuesta. After either
 * branch the ViewModel's result is cleared.
 */
package app.onboarding.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.network.VolleyErrorHandler;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.bm.android.onboarding.models.OBRespuestaJson;
import com.bm.android.onboarding.models.beans.BeOnboardingBase;
import com.bm.android.onboarding.models.beans.BsConsultarDatosProceso;

import app.onboarding.viewmodels.ProcessDataViewModel;

import app.onboarding.interfaces.OnboardingCallback;

/**
 * Clase base abstracta para los fragments del proceso de onboarding que deben consultar
 * los datos del proceso al servicio.
 */
public abstract class OnboardingBaseFragment extends BaseOnboardingFragment implements OnboardingCallback {

    private ProcessDataViewModel viewModel;


    /**
     * Created on first use, so submitBase and the observer share one instance and see the same
     * pending result.
     */
    private ProcessDataViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(ProcessDataViewModel.class);
        }
        return viewModel;
    }


    private void onRespuestaReceived(OBRespuestaJson obRespuestaJson, VolleyError volleyError) {
        handleRespuesta(obRespuestaJson);
    }

    /**
     * A null response carries nothing to handle and is skipped before any branch or the clear
     * runs.
     */
    private void onResponseReceived(Response response) {
        if (response == null)
            return;

        if (response.isSuccess()) {
            this.handleProcessData((BsConsultarDatosProceso) response.result);
        } else {
            VolleyErrorHandler handler = new VolleyErrorHandler(
                    this.getContext(), (obRespuestaJson, volleyError) -> this.onRespuestaReceived(obRespuestaJson, volleyError)
            );
            handler.onErrorResponse(response.error);
        }
        // Runs after both branches so a response that has been handled is reset in the ViewModel.
        getViewModel().clearProcessResult();
    }


    /**
     * Consulta los datos del proceso al servicio de onboarding.
     *
     */
    public void submitBase(BeOnboardingBase base) {
        this.getViewModel().loadProcess(base, this.getContext());
    }


    public void observeViewModel() {
        this.getViewModel().getProcessResult().observe(this.getViewLifecycleOwner(), response -> {
            this.onResponseReceived(response);
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered before the view is built. The observer is bound to the view lifecycle, so
        // each new view gets its own subscription.
        this.observeViewModel();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
