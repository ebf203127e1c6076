/*
 * Asks two consent questions with radio groups and keeps each answer as a nullable Boolean.
 * Tapping accept checks that both are answered: two acceptances submit at once, while any refusal
 * opens a GdprDialogFragment whose answer returns through a fragment result listener keyed by
 * requestKey and triggers the same submit. The view model's gdpr result LiveData decides the
 * outcome: success moves to DocumentUploadFragment, and failure re-enables the button and shows
 * the error notice. The answers and the key survive recreation through the saved instance state.
 */
package app.onboarding.ui;

import app.network.VolleyErrorHandler;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.customviews.aviso.AvisoView;
import com.bm.android.onboarding.models.OBRespuestaJson;
import com.bm.android.onboarding.models.beans.BeAportarDatosGDPR;
import com.bm.android.onboarding.views.OBPasosView;

import app.onboarding.viewmodels.PersonalDataViewModel;

import app.base.StringIds;
import app.base.SpacingResIds;
import app.base.ResourceIds;
import app.base.LayoutIds;

import app.dialog2.GdprDialogFragment;

import app.cnae.OnboardingUtils;

public class GdprFragment extends BaseOnboardingFragment {

    private static final String TAG = GdprFragment.class.getSimpleName();
    /**
     * Key the dialog posts its result under; the time suffix makes keys differ between instances
     * created at different moments. It is saved and restored so a recreated fragment listens on
     * the key the open dialog was given.
     */
    private String requestKey = GdprDialogFragment.class.getSimpleName() + System.currentTimeMillis();

    private View rootView;
    private AvisoView avisoView;
    /**
     * Null means the question is still unanswered, true means the accept option is checked, false
     * means the other option is.
     */
    private Boolean commercialActions;
    private Boolean externalSources;
    private PersonalDataViewModel personalDataViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        // Restoring runs before registerResultListener below, so the listener uses the restored
        // key rather than a fresh one.
        if (bundle != null) {
            requestKey = bundle.getString("save_state_gdpr_requestkey", requestKey);
            if (bundle.containsKey("st_check1")) {
                commercialActions = bundle.getBoolean("st_check1");
            }

            if (bundle.containsKey("st_check2")) {
                externalSources = bundle.getBoolean("st_check2");
            }
        }
        rootView = inflater.inflate(LayoutIds.gdprFragment, container, false);
        ((OBPasosView)rootView.findViewById(ResourceIds.stepsView)).setPaso(3);
        avisoView = rootView.findViewById(ResourceIds.avisoView);
        RadioGroup rgCommercial = (RadioGroup)rootView.findViewById(ResourceIds.commercialRadioGroup);
        rgCommercial.setOnCheckedChangeListener((group, i) -> onCommercialChanged(group, i));
        RadioGroup rgExternal = (RadioGroup)rootView.findViewById(ResourceIds.externalRadioGroup);
        rgExternal.setOnCheckedChangeListener((group, i) -> onExternalChanged(group, i));
        Button btnAccept = (Button)rootView.findViewById(ResourceIds.acceptButton);
        btnAccept.setOnClickListener(v -> onAcceptClicked(btnAccept, v));
        observeViewModel(btnAccept);
        // setFragmentResultListener replaces any earlier listener for the same key, so repeating
        // this on each view creation does not stack listeners.
        registerResultListener();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("save_state_gdpr_requestkey", requestKey);
        // Unanswered questions are left out, so a restore keeps them null instead of defaulting
        // them to false.
        if (commercialActions != null) {
            outState.putBoolean("st_check1", commercialActions);
        }

        if (externalSources != null) {
            outState.putBoolean("st_check2", externalSources);
        }
    }

    @NonNull
    private PersonalDataViewModel getViewModel() {
        if (personalDataViewModel == null) {
            personalDataViewModel = new ViewModelProvider(this).get(app.onboarding.viewmodels.PersonalDataViewModel.class);
        }
        return personalDataViewModel;
    }

    /**
     * Decides the answer by comparing the checked button's text with the accept-option string, so
     * the layout's labels must match that string exactly. Accepting hides the warning notice; the
     * other option shows a declined warning and records false.
     */
    private void onCommercialChanged(@NonNull RadioGroup group, int checkedId) {
        RadioButton rbSelected = group.findViewById(checkedId);
        boolean checked = rbSelected.isChecked();
        if (checked) clearCommercialError();
        if (checked && getString(StringIds.acceptOption).contentEquals(rbSelected.getText())) {
            rootView.findViewById(ResourceIds.commercialError).setVisibility(View.INVISIBLE);
            ((AvisoView) rootView.findViewById(ResourceIds.commercialAviso)).hide();
            commercialActions = true;
        } else {
            rootView.findViewById(ResourceIds.commercialError).setVisibility(View.GONE);
            // Converts the large margin from pixels to dp by dividing by screen density and
            // truncating; for example 48 px at density 3.0 gives 16.
            int textWidth = (int) (getResources().getDimension(SpacingResIds.marginLarge) / getResources().getDisplayMetrics().density);
            ((AvisoView) rootView.findViewById(ResourceIds.commercialAviso)).showTextWithSize(3, getString(StringIds.commercialDeclinedWarning), textWidth);
            commercialActions = false;
        }
    }

    /**
     * Same rules as onCommercialChanged, applied to the external-sources group, its error text and
     * its warning notice.
     */
    private void onExternalChanged(@NonNull RadioGroup group, int checkedId) {
        RadioButton rbSelected = group.findViewById(checkedId);
        boolean checked = rbSelected.isChecked();
        if (checked) clearExternalError();
        if (checked && getString(StringIds.acceptOption).contentEquals(rbSelected.getText())) {
            rootView.findViewById(ResourceIds.externalError).setVisibility(View.INVISIBLE);
            ((AvisoView) rootView.findViewById(ResourceIds.externalAviso)).hide();
            externalSources = true;
        } else {
            rootView.findViewById(ResourceIds.externalError).setVisibility(View.GONE);
            int textWidth = (int) (getResources().getDimension(SpacingResIds.marginLarge) / getResources().getDisplayMetrics().density);
            ((AvisoView) rootView.findViewById(ResourceIds.externalAviso)).showTextWithSize(3, getString(StringIds.externalDeclinedWarning), textWidth);
            externalSources = false;
        }
    }

    private void onAcceptClicked(@NonNull Button btnAccept, @Nullable View v) {
        boolean commercialAnswered = isCommercialAnswered();
        boolean externalAnswered = isExternalAnswered();
        // Both checks run before this test, so two unanswered questions show both errors at once;
        // a disabled button means a submit is already in flight.
        if (!commercialAnswered || !externalAnswered || !btnAccept.isEnabled()) return;
        // Unboxing is reached only after both answers are known to be non-null. Disabling first
        // blocks a second tap until a failed response re-enables it.
        if (commercialActions && externalSources && btnAccept.isEnabled()) {
            btnAccept.setEnabled(false);
            submitGdpr();
        } else {
            GdprDialogFragment dialog = new GdprDialogFragment();
            Bundle args = new Bundle();
            // Commercial true gives the commercial-only text, otherwise external true gives the
            // external-only text, otherwise both were refused and the none text is used.
            if (commercialActions) {
                args.putString("extra_texto_aviso", getString(StringIds.gdprOnlyCommercialAccepted));
            } else if (externalSources) {
                args.putString("extra_texto_aviso", getString(StringIds.gdprOnlyExternalAccepted));
            } else {
                args.putString("extra_texto_aviso", getString(StringIds.gdprNoneAccepted));
            }
            args.putString("gdpr_dialog_rk", requestKey);
            dialog.setArguments(args);
            // getParentFragmentManager throws when the fragment is not attached, so the dialog is
            // skipped in that case.
            if (isAdded()) {
                FragmentManager fm = getParentFragmentManager();
                dialog.show(fm, null);
            }
        }
    }

    private boolean isCommercialAnswered() {
        if (commercialActions == null) {
            showCommercialError();
            return false;
        }
        clearCommercialError();
        return true;
    }

    private boolean isExternalAnswered() {
        if (externalSources == null) {
            showExternalError();
            return false;
        }
        clearExternalError();
        return true;
    }

    /**
     * Passing a message to updateRadioState puts both radio buttons and the error text into the
     * error state; the clear variants pass null instead.
     */
    private void showCommercialError() {
        OnboardingUtils.updateRadioState(getContext(),
                (AppCompatRadioButton)rootView.findViewById(ResourceIds.commercialRadioFirst),
                (AppCompatRadioButton)rootView.findViewById(ResourceIds.commercialRadioSecond),
                (TextView)rootView.findViewById(ResourceIds.commercialError),
                getString(StringIds.answerRequired));
    }

    private void clearCommercialError() {
        OnboardingUtils.updateRadioState(getContext(),
                (AppCompatRadioButton)rootView.findViewById(ResourceIds.commercialRadioFirst),
                (AppCompatRadioButton)rootView.findViewById(ResourceIds.commercialRadioSecond),
                (TextView)rootView.findViewById(ResourceIds.commercialError),
                null);
    }

    private void showExternalError() {
        OnboardingUtils.updateRadioState(getContext(),
                (AppCompatRadioButton)rootView.findViewById(ResourceIds.externalRadioFirst),
                (AppCompatRadioButton)rootView.findViewById(ResourceIds.externalRadioSecond),
                (TextView)rootView.findViewById(ResourceIds.externalError),
                getString(StringIds.answerRequired));
    }

    private void clearExternalError() {
        OnboardingUtils.updateRadioState(getContext(),
                (AppCompatRadioButton)rootView.findViewById(ResourceIds.externalRadioFirst),
                (AppCompatRadioButton)rootView.findViewById(ResourceIds.externalRadioSecond),
                (TextView)rootView.findViewById(ResourceIds.externalError),
                null);
    }

    private void observeViewModel(@NonNull Button btnAccept) {
        // Observing with the view lifecycle owner stops delivery when the view is destroyed and
        // delivers the latest value again to a new view.
        getViewModel().getGdprResult().observe(getViewLifecycleOwner(), result -> handleSubmitResponse(btnAccept, result));
    }

    private void handleSubmitResponse(@NonNull Button btnAccept, @Nullable Response result) {
        // Null results are skipped; a handled result is cleared from the view model so a later
        // observer does not replay it.
        if (result != null) {
            if (result.isSuccess()) {
                hideLoading();
                replaceFragment(DocumentUploadFragment.newInstance());
            } else {
                new VolleyErrorHandler(getContext(),
                        (errorJson, vError) -> showSubmitResult(btnAccept, errorJson, vError))
                        .onErrorResponse(result.error);
            }
            getViewModel().clearGdprResult();
        }
    }

    private void showSubmitResult(@NonNull Button btnAccept, @Nullable OBRespuestaJson error, @Nullable VolleyError volleyError) {
        // Re-enabling the button lets the user retry after a failed submit.
        btnAccept.setEnabled(true);
        hideLoading();
        String message = OnboardingUtils.buildErrorMessage(error);
        ScrollView scroll = rootView.findViewById(ResourceIds.scrollContainer);
        attachScrollView(scroll);
        avisoView.showText(2, message);
    }

    public static GdprFragment newInstance() {
        return new GdprFragment();
    }

    public void registerResultListener() {
        getParentFragmentManager().setFragmentResultListener(requestKey, this, (key, data) -> onResultReceived(key, data));
    }

    private void onResultReceived(@NonNull String key, @NonNull Bundle data) {
        // Only a true value under result_gdpr_key submits; false or a missing key leaves the form
        // as it was.
        if (data.getBoolean("result_gdpr_key")) {
            submitGdpr();
        }
    }

    /**
     * Hides any earlier error notice, shows loading and sends both answers with the process id,
     * flow code and getDni2 value. Reached from a double acceptance or a confirmed dialog, so both
     * answers are already non-null.
     */
    public void submitGdpr() {
        avisoView.hide();
        showLoading();
        BeAportarDatosGDPR bean = new BeAportarDatosGDPR();
        bean.setIdProcess(getProcessId());
        bean.setIdioma(BaseOnboardingFragment.getFlowCode());
        bean.setDni(getDni2());
        bean.setAccionesComerciales(commercialActions);
        bean.setFuentesExternas(externalSources);
        getViewModel().saveGdpr(bean, getContext());
    }
}
