/*
 * Shows an OTP widget for signing the onboarding data and sends the entered code to the signature
 * service through PasswordViewModel. On every resume the widget is configured again from the
 * signature data held by the shared onboarding view model, and any code typed before a pause is
 * re-entered. A confirmed code triggers one sign request, guarded by signInProgress. Success logs
 * an event and hands the DNI and session cookie to OnboardingActivity, while failure shows the
 * parsed error and clears the input. The key-resend path reports through a separate LiveData.
 */
package app.onboarding.ui;

import app.network.VolleyErrorHandler;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.cnae.OnboardingUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.customviews.aviso.AvisoView;
import com.bm.android.customviews.firmaotp.views.FirmaOTPView;
import com.bm.android.onboarding.OnboardingActivity;
import com.bm.android.onboarding.models.OBRespuestaJson;
import com.bm.android.onboarding.models.beans.BeFirmaEstablecerClave;

import app.onboarding.viewmodels.PasswordViewModel;

import otp.OtpCallback;

import app.base.R;

/**
 * Acts as the OTP view's callback: cancel, resend, confirm and error-notice events arrive through
 * the overridden OtpCallback methods.
 */
public class FirmaOtpFragment extends BaseOnboardingFragment implements OtpCallback {
    private static final String TAG = FirmaOtpFragment.class.getSimpleName();
    private static final String KEY_STATE_EN_CURSO = "save_state_en_curso";
    private static final String KEY_STATE_CODIGO_OTP = "save_state_codigo_otp";
    private FirmaOTPView firmaOtpView;
    private String userDni;
    private AvisoView avisoView;
    private View rootView;
    /**
     * Kept in the saved state. While it is true, further confirmations are ignored; both result
     * handlers set it back to false.
     */
    private boolean signInProgress;
    /**
     * Holds the digits typed before a pause or recreation, so showOtpWidget can type them back.
     */
    private String otpCode;
    private PasswordViewModel passwordViewModel;

    public FirmaOtpFragment() {
    }

    public static FirmaOtpFragment newInstance() {
        return new FirmaOtpFragment();
    }

    @Override
    public void onCancelClick() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Errors from the OTP view reuse the same notice view as server errors.
     */
    @Override
    public void onErrorShown(String errorMessage) {
        attachScrollView((ScrollView) rootView.findViewById(R.id.onb_scroll));
        avisoView.showText(2, errorMessage);
    }

    @Override
    public void onErrorDismissed() {
        avisoView.hide();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Read once per view creation and passed to the activity after a successful signature.
        userDni = getDni2();
        rootView = inflater.inflate(R.layout.onb_fragment_otp_firma, container, false);
        avisoView = rootView.findViewById(R.id.onb_firma_aviso);
        firmaOtpView = rootView.findViewById(R.id.onb_firma_otp);
        if (savedInstanceState != null) {
            signInProgress = savedInstanceState.getBoolean(KEY_STATE_EN_CURSO, signInProgress);
            otpCode = savedInstanceState.getString(KEY_STATE_CODIGO_OTP, null);
        }
        observeViewModel();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // dispose runs before the reference is dropped; showSignError checks for null, while the
        // other handlers assume the view still exists.
        firmaOtpView.dispose();
        firmaOtpView = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Saving the typed code here is what lets onResume restore it, and onSaveInstanceState
        // persist it.
        otpCode = firmaOtpView.getCodigo();
        showBackButton();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        showOtpWidget();
        if (getActivity() != null) {
            setNextEnabled(true);
            hideBackButton();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_STATE_EN_CURSO, signInProgress);
        outState.putString(KEY_STATE_CODIGO_OTP, otpCode);
    }

    /**
     * Uses the field directly, so it relies on observeViewModel having created the view model
     * during onCreateView.
     */
    @Override
    public void onResendClick() {
        showLoading();
        passwordViewModel.requestKey(getContext());
    }

    @Override
    public void onCodeConfirmed(String code) {
        // Only a complete code is sent, and only once until a result clears signInProgress.
        if (firmaOtpView.isComplete() && !signInProgress) {
            signInProgress = true;
            if (obtainViewModel() != null && obtainViewModel().getFirma() != null) {
                sendSignature(obtainViewModel().getFirma().getFirma().getTokenFirma(), code);
            }
        }
    }

    /**
     * The widget is configured from scratch on each resume. If there is no signature data in the
     * shared view model, it is left as it was.
     */
    private void showOtpWidget() {

        // Callback URL handed to the OTP view
        String callback = OnboardingActivity.getConfigQuaternary() + "://" + OnboardingActivity.getConfigTertiary() + "/";
        callback = callback + requireContext().getString(R.string.onb_otp_callback_path, OnboardingUtils.generateRandomId());

        if (obtainViewModel() != null && obtainViewModel().getFirma() != null) {
            String message = getString(R.string.onb_firmar_mensaje, obtainViewModel().getFirma().getFirma().getTelefono());

            String otp = obtainViewModel().getFirma().getFirma().getOtp();

            char char0 = ' ';
            char char1 = ' ';

            // Only the first two characters are passed on; for example, "AB12" gives 'A' and 'B',
            // while null or a one-character value leaves both as spaces.
            if (otp != null  && otp.length() >= 2) {
                char0 = otp.charAt(0);
                char1 = otp.charAt(1);
            }

            firmaOtpView.configure(
                    callback,
                    OnboardingUtils.buildRequestHeaders(),
                    true, false,
                    message, char0, char1, this, obtainViewModel().getFirma().getFirma().getCallback()
            );

            if (otpCode != null && !otpCode.isEmpty()) {
                // Posted so the digits are typed after the configure call has been applied on the
                // view's message queue.
                firmaOtpView.post(() -> fillOtpCode());
            }
        }
    }

    private void fillOtpCode() {
        firmaOtpView.typeDigits(otpCode);
    }

    private PasswordViewModel getViewModel() {
        if (passwordViewModel == null) {
            passwordViewModel = new ViewModelProvider(this).get(PasswordViewModel.class);
        }
        return passwordViewModel;
    }

    private void observeViewModel() {
        getViewModel().getSignResult().observe(getViewLifecycleOwner(), response -> onSignResult(response));
        getViewModel().getKeyResult().observe(getViewLifecycleOwner(), response -> onOtpResult(response));
    }

    /**
     * The loading indicator is hidden before the outcome is shown, and the result is cleared so it
     * is not handled twice.
     */
    private void onOtpResult(Response<NetworkResponse> response) {
        if (response != null) {
            hideLoading();
            if (response.isSuccess()) {
                firmaOtpView.showKeySent();
            } else {
                firmaOtpView.showKeyError();
            }
            getViewModel().clearKeyResult();
        }
    }

    /**
     * A success with a null body is treated as an error.
     */
    private void onSignResult(Response<NetworkResponse> response) {
        if (response != null) {
            if (response.isSuccess() && response.result != null) {
                onSignatureReceived(response);
            } else {
                handleSignError(response);
            }
            getViewModel().clearSignResult();
        }
    }

    /**
     * The token and the typed code go into one Firma object inside the request bean.
     */
    private void sendSignature(String tokenUrl, String key) {
        showLoading();
        BeFirmaEstablecerClave beFirmaEstablecerClave = new BeFirmaEstablecerClave();
        BeFirmaEstablecerClave.Firma firma = new BeFirmaEstablecerClave.Firma();
        firma.setToken(tokenUrl);
        firma.setValor(key);
        beFirmaEstablecerClave.setFirma(firma);

        getViewModel().signKey(beFirmaEstablecerClave, getContext());
    }

    private void showSignError(OBRespuestaJson obRespuestaJson, VolleyError volleyError) {
        String errorMessage = OnboardingUtils.buildErrorMessage(obRespuestaJson);
        attachScrollView((ScrollView) rootView.findViewById(R.id.onb_scroll));
        avisoView.showText(2, errorMessage);
        if (firmaOtpView != null) {
            firmaOtpView.clearInput();
        }
        hideLoading();
        signInProgress = false;
    }

    /**
     * VolleyErrorHandler parses the raw error and calls showSignError, which also resets
     * signInProgress so the user can retry.
     */
    private void handleSignError(Response<NetworkResponse> response) {
        new VolleyErrorHandler(getContext(), (obRespuestaJson, volleyError) -> {
            showSignError(obRespuestaJson, volleyError);
        }).onErrorResponse(response.error);
    }

    /**
     * The session cookie is read from the network response; nothing is handed over when the host
     * is not an OnboardingActivity.
     */
    private void onSignatureReceived(Response<NetworkResponse> response) {
        OnboardingActivity.logEvent(getString(R.string.onb_evento_firma_completada));
        signInProgress = false;
        if (getActivity() instanceof OnboardingActivity) {
            resetHeader();
            ((OnboardingActivity) getActivity()).onSignatureCompleted(userDni, OnboardingUtils.getSessionCookie(response.result));
        }
    }
}
