/*
 * Lets the user choose a password, checks it and its confirmation when either field loses focus
 * and again on continue, then sends it through PasswordViewModel. On success the password and the
 * server response go to the view model from obtainViewModel and the flow moves to
 * FirmaOtpFragment; on failure the error notice appears and the continue button is re-enabled. The
 * submitted password is kept in saved state under ST_CLAVE so it survives recreation until the
 * response arrives.
 */
package app.onboarding.ui;

import app.network.VolleyErrorHandler;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.cnae.OnboardingUtils;
import app.cnae.ValidationWatcher;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.customviews.aviso.AvisoView;
import com.bm.android.onboarding.models.OBRespuestaJson;
import com.bm.android.onboarding.models.beans.BeEstablecerClave;
import com.bm.android.onboarding.models.beans.BsEstablecerClave;
import com.google.android.material.textfield.TextInputEditText;

import app.onboarding.viewmodels.PasswordViewModel;

import app.base.StringIds;
import app.base.ResourceIds;
import app.base.LayoutIds;

public class PasswordSetupFragment extends BaseOnboardingFragment {

    private static final String TAG = PasswordSetupFragment.class.getSimpleName();
    private View rootView;
    private AvisoView avisoView;
    private String password;
    private TextInputEditText passwordInput, confirmInput;
    private TextView passwordError, confirmError;
    private Button continueButton;
    private PasswordViewModel passwordViewModel;

    /**
     * Returns false only for an empty string; a null text counts as not blank.
     */
    private static boolean isNotBlankText(@NonNull TextView tv) {
        return tv.getText() == null || !tv.getText().toString().isEmpty();
    }

    @NonNull
    private PasswordViewModel getViewModel() {
        if (passwordViewModel == null) {
            passwordViewModel = new ViewModelProvider(this).get(app.onboarding.viewmodels.PasswordViewModel.class);
        }
        return passwordViewModel;
    }

    @NonNull
    public static PasswordSetupFragment newInstance() {
        return new PasswordSetupFragment();
    }

    private void observeResults() {
        getViewModel().getEstablishResult().observe(getViewLifecycleOwner(), this::handleClaveResult);
    }

    /**
     * Handles each non-null result once and then clears it from the view model, so a recreated
     * view does not replay an old response.
     */
    private void handleClaveResult(@Nullable Response result) {
        if (result != null) {
            if (result.isSuccess()) {
                // Stored before navigating, using the password captured in onContinueClicked or
                // restored from saved state.
                storePassword((BsEstablecerClave) result.result);
                hideLoading();
                replaceFragment(FirmaOtpFragment.newInstance());
            } else {
                continueButton.setEnabled(true);
                new VolleyErrorHandler(getContext(), this::showRequestError).onErrorResponse(result.error);
            }
            getViewModel().clearEstablishResult();
        }
    }

    /**
     * On losing focus with text present, validates the password and, when it passes and the
     * confirmation already has text, rechecks the confirmation so its mismatch error follows edits
     * to the first field.
     */
    private void onPasswordFocusChanged(@NonNull View v, boolean hasFocus) {
        if (hasFocus) return;
        v.clearFocus();
        TextView tv = (TextView) v;
        if (!isNotBlankText(tv)) return;
        if (!isPasswordValid()) return;
        String confirmValue = confirmInput.getText() != null ? confirmInput.getText().toString() : null;
        if (confirmValue == null || confirmValue.isEmpty()) return;
        isConfirmValid();
    }

    /**
     * Strips characters, runs the shared input validation, then enforces a minimum of six
     * characters; for example abc12 has five, gets the too-short error and returns false.
     */
    private boolean isPasswordValid() {
        OnboardingUtils.stripUnsafeCharsWithAmp(passwordInput);
        if (!OnboardingUtils.validateInputEditText(getContext(), passwordInput, passwordError)) return false;
        if (passwordInput.getText() == null) return false;
        String value = passwordInput.getText().toString();
        if (value.length() < 6) {
            OnboardingUtils.updateInputState(requireContext(), passwordInput, passwordError, getString(StringIds.passwordTooShort));
            return false;
        }
        return true;
    }

    private void onConfirmFocusChanged(@NonNull View v, boolean hasFocus) {
        if (hasFocus) return;
        v.clearFocus();
        TextView tv = (TextView) v;
        if (!isNotBlankText(tv)) return;
        isConfirmValid();
    }

    /**
     * Returns true when the confirmation equals the password. Otherwise it sets the mismatch error
     * and returns false, except that an empty confirmation returns true once the shared validation
     * has passed.
     */
    private boolean isConfirmValid() {
        OnboardingUtils.stripUnsafeCharsWithAmp(confirmInput);
        if (!OnboardingUtils.validateInputEditText(getContext(), confirmInput, confirmError)) return false;
        if (confirmInput.getText() == null) return false;
        if (passwordInput.getText() != null) {
            if (confirmInput.getText().toString().equals(passwordInput.getText().toString())) {
                return true;
            }
            OnboardingUtils.updateInputState(requireContext(), confirmInput, confirmError, getString(StringIds.passwordMismatch));
        }
        if ("".equals(confirmInput.getText().toString())) {
            return true;
        }
        OnboardingUtils.updateInputState(requireContext(), confirmInput, confirmError, getString(StringIds.passwordMismatch));
        return false;
    }

    private boolean validateFields() {
        // The password result is stored first so isConfirmValid still runs when it fails, and both
        // fields show their errors in one pass.
        boolean passOk = isPasswordValid();
        return isConfirmValid() && passOk;
    }

    private void onContinueClicked(@NonNull View v) {
        if (!validateFields()) return;
        if (passwordInput.getText() == null) return;
        // Disabled before the request so repeated taps cannot send it twice; the error paths
        // enable it again.
        continueButton.setEnabled(false);
        password = passwordInput.getText().toString();
        submitPassword();
    }

    private void submitPassword() {
        showLoading();
        BeEstablecerClave bean = new BeEstablecerClave();
        bean.setIdProcess(getProcessId());
        bean.setIdioma(BaseOnboardingFragment.getFlowCode());
        bean.setDni(getDni2());
        bean.setClave(password);
        // Device data is built from the hosting activity, so this must run while the fragment is
        // attached; requireActivity throws otherwise.
        bean.setDatosDispositivo(OnboardingUtils.buildDeviceData(requireActivity(), BaseOnboardingFragment.getFlowCode()));
        getViewModel().establishKey(bean, getContext());
    }

    private void showRequestError(OBRespuestaJson error, VolleyError volleyError) {
        String text = OnboardingUtils.buildErrorMessage(error);
        ScrollView scrollView = rootView.findViewById(ResourceIds.scrollContainer);
        attachScrollView(scrollView);
        avisoView.showText(2, text);
        hideLoading();
        continueButton.setEnabled(true);
    }

    /**
     * Hands the submitted password and the response body, which may be null, to the view model
     * returned by obtainViewModel.
     */
    private void storePassword(@Nullable BsEstablecerClave bsk) {
        obtainViewModel().setClave(password);
        obtainViewModel().setFirma(bsk);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        if (bundle != null) {
            // Restores the password captured before recreation so storePassword still has it when
            // a pending response arrives.
            password = bundle.getString("ST_CLAVE", password);
        }
        rootView = inflater.inflate(LayoutIds.passwordFragment, container, false);
        avisoView = rootView.findViewById(ResourceIds.avisoView);
        passwordInput = rootView.findViewById(ResourceIds.passwordInput);
        passwordError = rootView.findViewById(ResourceIds.passwordError);
        confirmInput = rootView.findViewById(ResourceIds.confirmInput);
        confirmError = rootView.findViewById(ResourceIds.confirmError);
        // Each input gets a ValidationWatcher tied to its own error view and a focus listener that
        // validates on focus loss.
        TextInputEditText etPassword = passwordInput;
        etPassword.addTextChangedListener(new ValidationWatcher(etPassword, passwordError));
        passwordInput.setOnFocusChangeListener((v, hasFocus) -> onPasswordFocusChanged(v, hasFocus));
        TextInputEditText etConfirm = confirmInput;
        etConfirm.addTextChangedListener(new ValidationWatcher(etConfirm, confirmError));
        confirmInput.setOnFocusChangeListener((v, hasFocus) -> onConfirmFocusChanged(v, hasFocus));
        continueButton = rootView.findViewById(ResourceIds.continueButton);
        continueButton.setOnClickListener(v -> onContinueClicked(v));
        observeResults();
        return rootView;
    }

    @Override
    public void onPause() {
        // The back button is shown again whenever this screen pauses, and hidden while it is
        // resumed, when next is also enabled.
        super.onPause();
        showBackButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        setNextEnabled(true);
        hideBackButton();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ST_CLAVE", password);
    }
}
