/*
 * Shows the fourth onboarding step, where the user either resumes or abandons the process. Tapping
 * resume builds a BeInformarAccion with action "REANUDAR" and hands it to InformActionViewModel.
 * The fragment observes that view model's result LiveData: on success it replaces itself with the
 * step-four fragment built by OnboardingUtils, and on failure it passes the Volley error through
 * VolleyErrorHandler to show a message in the notice view. Abandon opens a confirmation dialog
 * whose answer comes back through the base class's fragment-result listener into onConfirmed. The
 * isInformingAction flag blocks duplicate requests and is kept across recreation through the saved
 * state.
 */
package app.onboarding.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.onboarding.viewmodels.InformActionViewModel;

import app.base.LayoutIds;
import app.base.ResourceIds;
import app.base.StringIds;

import app.cnae.OnboardingUtils;

import app.dialog2.ActionDialogFragment;

import app.onboarding.interfaces.BackPressHandler;
import app.listeners.DialogResultListener;

import app.network.VolleyErrorHandler;

import com.android.volley.VolleyError;
import com.bm.android.customviews.aviso.AvisoView;
import com.bm.android.onboarding.OnboardingActivity;
import com.bm.android.onboarding.models.OBRespuestaJson;
import com.bm.android.onboarding.models.beans.BeInformarAccion;
import com.bm.android.onboarding.views.OBPasosView;

public class ActionInformFragment extends BaseOnboardingFragment implements BackPressHandler, DialogResultListener {
    public static final String TAG = ActionInformFragment.class.getSimpleName();


    /** Controla una operación en curso para evitar pulsaciones simultáneas. */
    private boolean isInformingAction;

    /**
     * Created lazily by getInformViewModel with this fragment as owner, so the pending request and
     * its result are scoped to the fragment rather than the activity.
     */
    private InformActionViewModel informViewModel;


    public static ActionInformFragment newInstance() {
        return new ActionInformFragment();
    }

    private InformActionViewModel getInformViewModel() {
        if (informViewModel == null) {
            informViewModel = new ViewModelProvider(ActionInformFragment.this).get(InformActionViewModel.class);
        }
        return informViewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(LayoutIds.fragmentActionInform, container, false);
        OBPasosView pasos = view.findViewById(ResourceIds.stepsView);
        AvisoView aviso = view.findViewById(ResourceIds.noticeView);
        TextView textView = view.findViewById(ResourceIds.paragraphText);
        pasos.setPaso(4);
        Bundle bundle = getArguments();
        // With no arguments at all, the paragraph keeps its layout default. With arguments but no
        // "generica.parrafo" key, it is hidden.
        if (bundle != null) {
            if (bundle.containsKey("generica.parrafo")) {
                String message = bundle.getString("generica.parrafo");
                textView.setText(message);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
        View next = view.findViewById(ResourceIds.resumeButton);
        next.setOnClickListener(v -> onNextClick(v));
        View abort = view.findViewById(ResourceIds.abandonButton);
        abort.setOnClickListener(v -> onAbortClick(aviso, v));
        View back = view.findViewById(ResourceIds.backButton);
        back.setOnClickListener(v -> onBackClick(v));
        // Restores the in-flight flag so that a request started before recreation is not sent
        // again while its answer is still pending.
        if (savedInstanceState != null) {
            isInformingAction = savedInstanceState.getBoolean("st_informando_accion", isInformingAction);
        }
        registerDialogListener();
        // The observer is tied to the view lifecycle, so it is dropped with the view and attached
        // again on each onCreateView.
        observeResult(view);
        return view;

    }

    private void sendAction() {
        // Guards against double taps. The flag is set before the request and is cleared only in
        // observeResult once an answer arrives.
        if (!isInformingAction) {
            showLoading();
            this.isInformingAction = true;
            BeInformarAccion accion = new BeInformarAccion();
            accion.setIdioma(getFlowCode());
            accion.setDni(getDni2());
            accion.setIdProcess(getProcessId());
            accion.setAccion("REANUDAR");
            getInformViewModel().informAction(accion, getContext());
        }
    }

    private void onNextClick(View view) {
        sendAction();
    }

    private void onAbortClick(AvisoView aviso, View view) {
        // Hides any earlier error before asking for confirmation. The code
        // "codigo_dialog_abandonar" is what onConfirmed matches when the positive button is
        // pressed.
        aviso.hide();
        // getString and getParentFragmentManager need an attached fragment, so a click that
        // arrives after detaching does nothing.
        if(isAdded()) {
            ActionDialogFragment.newInstanceWithNegative(
                            getString(StringIds.abandonDialogTitle),
                            getString(StringIds.abandonDialogMessage),
                            getString(StringIds.abandonDialogPositive),
                            getString(StringIds.abandonDialogNegative),
                            "codigo_dialog_abandonar")
                    .show(getParentFragmentManager(), null);
        }
    }


    private void onBackClick(View view) {
        ((OnboardingActivity) requireActivity()).loadContent();
    }

    private void observeResult(final View rootView) {
        final AvisoView aviso = rootView.findViewById(ResourceIds.noticeView);
        getInformViewModel().getInformResult().observe(getViewLifecycleOwner(), response -> {
            if (response != null) {
                if (response.isSuccess()) {
                    hideLoading();
                    isInformingAction = false;
                    aviso.hide();
                    Fragment fragment = OnboardingUtils.buildStepFourFragment(requireContext());
                    replaceFragment(fragment);
                } else {
                    isInformingAction = false;
                    new VolleyErrorHandler(getContext(), (beRespuestaJson, volleyError) -> onSuccessResponse(rootView, aviso, beRespuestaJson, volleyError)).onErrorResponse(response.error);
                }
                // Runs after both branches, so each non-null result is handled and then cleared
                // from the view model.
                getInformViewModel().clearInformResult();
            }
        });
    }

    /**
     * Callback that VolleyErrorHandler invokes with the parsed error body. It builds the message,
     * scrolls the screen to the top and shows the text in the notice view with type 2, then
     * removes the loader.
     */
    private void onSuccessResponse(View rootView, AvisoView aviso, OBRespuestaJson response, VolleyError errorCode) {
        String mensajeAviso = OnboardingUtils.buildErrorMessage(response);
        ScrollView scrollView = rootView.findViewById(ResourceIds.scrollView);
        attachScrollView(scrollView);
        aviso.showText(2, mensajeAviso);
        hideLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the activity's action bar visible again each time the screen comes back to the
        // foreground.
        setNextEnabled(true);
    }

    @Override
    public void onConfirmed(String errorCode) {
        // Only the abandon dialog is handled here. The process is reset before the activity
        // reloads its content.
        if ("codigo_dialog_abandonar".equals(errorCode)) {
            resetHeader();
            if (getActivity() instanceof OnboardingActivity) {
                ((OnboardingActivity) getActivity()).loadContent();
            }
        }
    }

    @Override
    public void onDismissed(String errorCode) {

    }

    @Override
    public boolean onBackPressed() {
        // Returns true to mark the back press as handled after asking the activity for its exit
        // dialog.
        finishScreen();
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreateView reads when restoring.
        outState.putBoolean("st_informando_accion", isInformingAction);
    }

}
