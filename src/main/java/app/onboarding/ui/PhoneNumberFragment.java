/*
 * Drives onboarding step 1: it shows the stored phone number, lets the user replace it or request
 * a phone change, and checks a four-character code before moving on. Each action builds a request
 * with process id, flow code and DNI, shows loading and hands the request to a
 * PhoneChangeViewModel. The fragment observes three results from that model, handles each one and
 * then clears it. The edit path opens a PhoneChangeDialogFragment, whose answer returns as a
 * fragment result under requestKey. Buttons are disabled while their request runs and re-enabled
 * on the paths that stay here.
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
import com.bm.android.onboarding.models.beans.BeCambiarNumeroTelefono;
import com.bm.android.onboarding.models.beans.BeOnboardingBase;
import com.bm.android.onboarding.models.beans.BeValidarOTPNuevoProceso;
import com.bm.android.onboarding.views.OBPasosView;
import com.google.android.material.textfield.TextInputEditText;

import app.base.LayoutIds;
import app.base.ResourceIds;
import app.base.StringIds;
import app.onboarding.viewmodels.PhoneChangeViewModel;

import app.dialog2.DialogBuilder;
import app.dialog2.PhoneChangeDialogFragment;

/**
 * Muestra el teléfono actual, permite cambiarlo y verificarlo mediante OTP (paso 1).
 */
public class PhoneNumberFragment extends BaseOnboardingFragment {
    /* Const */
    private static final String TAG = PhoneNumberFragment.class.getSimpleName();

    /* View */

    private TextView currentPhoneText;
    private TextInputEditText phoneInput;
    private TextView phoneErrorText;
    private View rootView;
    private Button continueButton;
    private TextView changePhoneButton;
    private AvisoView avisoView;

    private PhoneChangeViewModel viewModel;
    /**
     * Unique per instance from the creation time, and passed to the dialog, which posts its result
     * under it. A dialog still open after recreation therefore needs the listener to use this same
     * restored value.
     */
    private String requestKey = PhoneChangeDialogFragment.class.getSimpleName() + System.currentTimeMillis();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(LayoutIds.fragmentPhoneNumber, container, false);

        avisoView = rootView.findViewById(ResourceIds.avisoView);
        currentPhoneText = rootView.findViewById(ResourceIds.currentPhoneText);
        // Despite its name, this field is bound to the OTP input and holds the code checked by
        // validateOtpInput.
        phoneInput = rootView.findViewById(ResourceIds.otpInput);
        phoneErrorText = rootView.findViewById(ResourceIds.otpErrorText);
        OBPasosView pasos = rootView.findViewById(ResourceIds.pasosView);
        pasos.setPaso(1);

        phoneInput.addTextChangedListener(new ValidationWatcher(phoneInput, phoneErrorText));

        changePhoneButton = rootView.findViewById(ResourceIds.changePhoneButton);
        changePhoneButton.setOnClickListener(v -> onChangePhoneClicked(v));

        rootView.findViewById(ResourceIds.editPhoneButton).setOnClickListener(v -> onEditPhoneClicked(v));

        continueButton = rootView.findViewById(ResourceIds.submitButton);
        continueButton.setOnClickListener(v -> onSubmitClicked(v));

        // When no phone is stored or it is empty, the label keeps its layout text.
        if ((obtainViewModel().getTelefono() != null) && (!obtainViewModel().getTelefono().isEmpty())) {
            currentPhoneText.setText(getString(StringIds.currentPhoneFormat, obtainViewModel().getTelefono()));
        }

        // Must run before registerResultListener below, so the listener uses the key the pending
        // dialog was given.
        if (savedInstanceState != null) {
            requestKey = savedInstanceState.getString("save_state_modificar_requestkey", requestKey);
        }

        observeViewModel();
        registerResultListener();

        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same string that onCreateView reads back.
        outState.putString("save_state_modificar_requestkey", requestKey);
    }


    /* Click handlers */

    private void onChangePhoneClicked(View v) {
        avisoView.hide();
        // The enabled check stops a second confirm request while one is pending;
        // showPhoneChangedDialog or onPhoneChangeResponse re-enable the button.
        if (changePhoneButton.isEnabled()) {
            changePhoneButton.setEnabled(false);
            requestPhoneChange();
        }
    }

    private void onEditPhoneClicked(View view) {
        avisoView.hide();
        // No button is disabled on this path; the new number comes back through the fragment
        // result listener.
        showPhoneChangeDialog();

    }

    private void onSubmitClicked(View v) {
        // Validation always runs first and updates the error label. The continue button is
        // re-enabled only in onOtpResponse, the failure path, because success leaves the screen.
        if (validateOtpInput() && continueButton.isEnabled()) {
            continueButton.setEnabled(false);
            submitOtp();
        }
    }


    /* Private methods */

    private void observeViewModel() {
        // Observed with the view lifecycle, so callbacks stop with the view. The three streams
        // carry, in order, the confirm, phone-update and OTP-validation results.
        getViewModel().getConfirmResult().observe(getViewLifecycleOwner(), response -> onPhoneChangeState(response));
        getViewModel().getPhoneResult().observe(getViewLifecycleOwner(), response -> onOtpState(response));
        getViewModel().getValidateResult().observe(getViewLifecycleOwner(), response -> onRegisterState(response));
    }

    /**
     * A null value is ignored; otherwise the response is handled and then cleared through the
     * ViewModel.
     */
    private void onPhoneChangeState(Response<Object> response) {
        if (response != null) {
            if (response.isSuccess()) {
                showPhoneChangedDialog();
            } else {
                onPhoneChangeError(response.error);
            }
            getViewModel().clearConfirmResult();
        }
    }

    /**
     * On success the result is the new phone number, passed to onPhoneChanged.
     */
    private void onOtpState(Response<String> response) {
        if (response != null) {
            if (response.isSuccess()) {
                onPhoneChanged(response.result);
            } else {
                onOtpError(response.error);
            }
            getViewModel().clearPhoneResult();
        }
    }

    /**
     * A successful OTP validation leaves the screen; a failure reaches onOtpResponse through
     * showPhoneChangeError.
     */
    private void onRegisterState(Response<Object> response) {
        if (response != null) {
            if (response.isSuccess()) {
                navigateToNextStep();
            } else {
                showPhoneChangeError(response.error);
            }
            getViewModel().clearValidateResult();
        }
    }

    public void registerResultListener() {
        // Bound to the fragment's own lifecycle rather than the view's. This runs on every
        // onCreateView, and setting a listener for the same key replaces the previous one.
        getParentFragmentManager().setFragmentResultListener(requestKey, this, (requestKey, result) -> {
            onNewPhoneResult(requestKey, result);
        });
    }

    /**
     * Example: empty text gives the required error, "123" or "12345" give the length error, and
     * "1234" clears the error and returns true. The check counts characters, not digits.
     */
    private boolean validateOtpInput() {
        if ((phoneInput.getText() == null) || (phoneInput.getText().toString().isEmpty())) {
            OnboardingUtils.updateInputState(getContext(), phoneInput, phoneErrorText, getString(StringIds.otpRequiredError));
            return false;
        }
        if (phoneInput.getText().toString().length() != 4) {
            OnboardingUtils.updateInputState(getContext(), phoneInput, phoneErrorText, getString(StringIds.otpLengthError));
            return false;
        }
        OnboardingUtils.updateInputState(getContext(), phoneInput, phoneErrorText, null);
        return true;
    }

    /**
     * The argument is the new number taken from the dialog result; it is sent as the request's
     * telefono.
     */
    private void updatePhoneNumber(String otp) {
        showLoading();
        BeCambiarNumeroTelefono request = new BeCambiarNumeroTelefono();
        request.setIdProcess(getProcessId());
        request.setIdioma(getFlowCode());
        request.setDni(getDni2());
        request.setTelefono(otp);
        getViewModel().changePhone(request, getContext());
    }

    private void submitOtp() {
        showLoading();
        BeValidarOTPNuevoProceso request = new BeValidarOTPNuevoProceso();
        request.setIdProcess(getProcessId());
        request.setIdioma(getFlowCode());
        request.setDni(getDni2());
        // Looks up the same OTP view again by id; if its text is null, the request goes out
        // without an OTP.
        TextInputEditText input = rootView.findViewById(ResourceIds.otpInput);
        if (input.getText() != null) {
            request.setOtp(input.getText().toString());
        }
        getViewModel().validateOtp(request, getContext());
    }

    private void showPhoneChangeDialog() {
        PhoneChangeDialogFragment f = new PhoneChangeDialogFragment();
        Bundle args = new Bundle();
        args.putString("request_key", requestKey);
        f.setArguments(args);
        f.show(getParentFragmentManager(), null);
    }

    /**
     * Any exception from building or showing the dialog is swallowed, so the change button below
     * is still re-enabled.
     */
    private void showPhoneChangedDialog() {
        hideLoading();
        try {
            new DialogBuilder<>()
                    .setCanceledOnTouchOutside(false)
                    .setTitleRes(StringIds.phoneConfirmTitle)
                    .setMessage(getString(StringIds.phoneConfirmMessage, obtainViewModel().getTelefono()))
                    .setPositiveRes(StringIds.acceptLabel)
                    .build()
                    .show(getParentFragmentManager(), null);
        } catch (Exception ignored) {
        }
        changePhoneButton.setEnabled(true);
    }

    private void showPhoneChangeError(VolleyError error) {
        // Failed OTP validation is routed to onOtpResponse, which re-enables the continue button.
        new VolleyErrorHandler(getContext(), (r, e) -> onOtpResponse(r, e))
                .onErrorResponse(error);
    }

    private void navigateToNextStep() {
        hideLoading();
        avisoView.hide();
        // Clears loading and the notice before replacing this screen with PdfContinueFragment.
        replaceFragment(PdfContinueFragment.newInstance());
    }

    private void requestPhoneChange() {
        showLoading();
        BeOnboardingBase request = new BeOnboardingBase();
        request.setIdProcess(getProcessId());
        request.setIdioma(getFlowCode());
        request.setDni(getDni2());
        getViewModel().confirmChange(request, getContext());
    }

    /**
     * Created lazily and scoped to this fragment. It is separate from the model returned by
     * obtainViewModel, which stores the phone number.
     */
    private PhoneChangeViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(PhoneChangeViewModel.class);
        }
        return viewModel;
    }


    /* Response handlers */

    private void onPhoneChanged(String phone) {
        hideLoading();
        // Writes the new number to the shared model first, so later getTelefono calls, such as the
        // one in showPhoneChangedDialog, see it.
        obtainViewModel().setTelefono(phone);
        currentPhoneText.setText(getString(StringIds.currentPhoneFormat, phone));
        try {
            new DialogBuilder<>()
                    .setCanceledOnTouchOutside(false)
                    .setTitleRes(StringIds.phoneChangedTitle)
                    .setMessage(getString(StringIds.phoneChangedMessage, phone))
                    .setPositiveRes(StringIds.acceptLabel)
                    .build()
                    .show(getParentFragmentManager(), null);
        } catch (Exception ignored) {
        }
    }

    private void onNewPhoneResult(String requestKey, Bundle result) {
        // A missing key yields null, which is passed to updatePhoneNumber unchanged.
        String nuevoNumero = result.getString("result_nuevo_numero");
        updatePhoneNumber(nuevoNumero);
    }

    private void onOtpError(VolleyError error) {
        // Errors from the phone update go to onOtpSuccess, which hides loading and shows the
        // message; this path disabled no button.
        new VolleyErrorHandler(getContext(), (response, error2) -> onOtpSuccess(response, error2))
                .onErrorResponse(error);
    }

    private void onPhoneChangeError(VolleyError error) {
        new VolleyErrorHandler(getContext(), (response, error2) -> onPhoneChangeResponse(response, error2))
                .onErrorResponse(error);
    }

    /**
     * Builds the text with OnboardingUtils.buildErrorMessage, attaches the scroll view, then shows
     * the text at level 2 in the notice view.
     */
    private void onOtpSuccess(@Nullable OBRespuestaJson response, VolleyError error) {
        hideLoading();
        String messageText = OnboardingUtils.buildErrorMessage(response);
        attachScrollView((ScrollView) rootView.findViewById(ResourceIds.scrollView));
        avisoView.showText(2, messageText);
    }

    private void onPhoneChangeResponse(@Nullable OBRespuestaJson response, VolleyError error) {
        // Re-enables the change button that onChangePhoneClicked disabled.
        changePhoneButton.setEnabled(true);
        hideLoading();

        String messageText = OnboardingUtils.buildErrorMessage(response);
        attachScrollView((ScrollView) rootView.findViewById(ResourceIds.scrollView));
        avisoView.showText(2, messageText);
    }

    private void onOtpResponse(@Nullable OBRespuestaJson response, VolleyError error) {
        // Re-enables the continue button that onSubmitClicked disabled.
        continueButton.setEnabled(true);
        hideLoading();

        String messageText = OnboardingUtils.buildErrorMessage(response);
        attachScrollView((ScrollView) rootView.findViewById(ResourceIds.scrollView));
        avisoView.showText(2, messageText);
    }

    /* Static */

    public static PhoneNumberFragment newInstance() {
        // Takes no arguments; input comes from the shared model and the base fragment's getters.
        return new PhoneNumberFragment();
    }
}
