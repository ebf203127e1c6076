/*
 * Collects the applicant's identity and contact data, checks it, and starts a new onboarding
 * process. Each field gets a live watcher, and all checks run again on submit, including two terms
 * checks: the terms link must have been opened and the checkbox ticked. A valid form is trimmed
 * into a BeNuevoProceso and passed to NewProcessViewModel. The fragment observes that model's
 * result LiveData. Success stores the process under the submitted DNI, records the product code
 * and moves to PhoneNumberFragment. Failure goes through VolleyErrorHandler into the notice view.
 * termsRead and dni survive recreation through the saved state, and submitting blocks a second
 * request while one is in flight.
 */
package app.onboarding.ui;

import app.network.VolleyErrorHandler;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import app.cnae.ErrorDialogUtils;
import app.cnae.OnboardingUtils;
import app.cnae.ValidationWatcher;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.customviews.aviso.AvisoView;
import com.bm.android.onboarding.OnboardingActivity;
import com.bm.android.onboarding.models.OBRespuestaJson;
import com.bm.android.onboarding.models.beans.BeNuevoProceso;
import com.bm.android.onboarding.models.beans.BsNuevoProceso;
import com.bm.android.onboarding.views.OBPasosView;
import com.google.android.material.textfield.TextInputEditText;

import app.onboarding.viewmodels.NewProcessViewModel;

import java.util.Locale;

import app.base.R;

public class DataFormFragment extends BaseOnboardingFragment {
    private static final String TAG = DataFormFragment.class.getSimpleName();
    /**
     * Bundle keys for the two values restored in onCreate; both must match the keys written in
     * onSaveInstanceState.
     */
    private static final String KEY_STATE_DNI = "st_dni";
    private static final String KEY_STATE_DOCUMENTO_PROTECCION_DATOS_LEIDO = "documentoProteccionDatosLeido";

    /**
     * Becomes true once the terms link has been opened. It is never reset here, so after one visit
     * the terms check passes for the rest of this fragment's life, including after recreation.
     */
    private boolean termsRead;
    /**
     * Set when a request starts and cleared by either result handler; onSubmitClick and
     * submitProcess both refuse to start another request while it is true.
     */
    private boolean submitting;
    private AvisoView avisoView;
    private View rootView;
    private TextInputEditText dniField;
    private TextInputEditText nombreField;
    private TextInputEditText apellido1Field;
    private TextInputEditText apellido2Field;
    private TextInputEditText edadField;
    private TextInputEditText telefonoField;
    private TextInputEditText emailField;
    private TextInputEditText emailConfirmField;
    private TextView dniError;
    private TextView nombreError;
    private TextView apellido1Error;
    private TextView apellido2Error;
    private TextView edadError;
    private TextView telefonoError;
    private TextView emailError;
    private TextView emailConfirmError;

    private NewProcessViewModel newProcessViewModel;
    /**
     * Captured from the trimmed DNI field at submit time rather than read when the response
     * arrives, because onSubmitSuccess stores the process under this value.
     */
    private String dni;

    public DataFormFragment() {
    }

    public static DataFormFragment newInstance() {
        return new DataFormFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            termsRead = savedInstanceState.getBoolean(KEY_STATE_DOCUMENTO_PROTECCION_DATOS_LEIDO);
            // On a fresh instance the default is the field's own value, which is still null here.
            dni = savedInstanceState.getString(KEY_STATE_DNI, dni);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.onb_fragment_datos_formulario, container, false);
        ScrollView scrollView = rootView.findViewById(R.id.onb_scroll);
        avisoView = rootView.findViewById(R.id.onb_datos_aviso);
        AvisoView avisoHero = rootView.findViewById(R.id.onb_datos_aviso_info);
        // getDimension returns pixels, and dividing by density converts them to dp before
        // truncation; for example, 15 px at density 2.0 gives 7.5 and becomes 7.
        int marginTopDp = (int) (getResources().getDimension(R.dimen.onb_spacing_margin_small) / getResources().getDisplayMetrics().density);
        avisoHero.showTextWithSize(3, getString(R.string.onb_datos_info), marginTopDp);
        OBPasosView pasosView = rootView.findViewById(R.id.onb_pasos);
        pasosView.setPaso(1);
        dniField = rootView.findViewById(R.id.onb_dni_input);
        nombreField = rootView.findViewById(R.id.onb_nombre_input);
        apellido1Field = rootView.findViewById(R.id.onb_apellido1_input);
        apellido2Field = rootView.findViewById(R.id.onb_apellido2_input);
        edadField = rootView.findViewById(R.id.onb_edad_input);
        telefonoField = rootView.findViewById(R.id.onb_telefono_input);
        emailField = rootView.findViewById(R.id.onb_email_input);
        emailConfirmField = rootView.findViewById(R.id.onb_email_confirm_input);
        dniError = rootView.findViewById(R.id.onb_dni_error);
        nombreError = rootView.findViewById(R.id.onb_nombre_error);
        apellido1Error = rootView.findViewById(R.id.onb_apellido1_error);
        apellido2Error = rootView.findViewById(R.id.onb_apellido2_error);
        edadError = rootView.findViewById(R.id.onb_edad_error);
        telefonoError = rootView.findViewById(R.id.onb_telefono_error);
        emailError = rootView.findViewById(R.id.onb_email_error);
        emailConfirmError = rootView.findViewById(R.id.onb_email_confirm_error);
        // Each watcher is bound to one input and its own error label, so typing in one field only
        // updates that field's error.
        dniField.addTextChangedListener(new ValidationWatcher(dniField, dniError));
        nombreField.addTextChangedListener(new ValidationWatcher(nombreField, nombreError));
        apellido1Field.addTextChangedListener(new ValidationWatcher(apellido1Field, apellido1Error));
        apellido2Field.addTextChangedListener(new ValidationWatcher(apellido2Field, apellido2Error));
        edadField.addTextChangedListener(new ValidationWatcher(edadField, edadError));
        telefonoField.addTextChangedListener(new ValidationWatcher(telefonoField, telefonoError));
        emailField.addTextChangedListener(new ValidationWatcher(emailField, emailError));
        emailConfirmField.addTextChangedListener(new ValidationWatcher(emailConfirmField, emailConfirmError));
        // Restores the "terms read" look after recreation; onResume repeats this for the case
        // where the view survives.
        if (termsRead) {
            showTermsChecked();
        }
        // The same listener is attached to the button, the terms text and its error label, so
        // tapping any of them opens the terms and marks them read.
        View.OnClickListener termsClickListener = v -> onTermsClick(v);
        rootView.findViewById(R.id.onb_condiciones_boton).setOnClickListener(termsClickListener);
        rootView.findViewById(R.id.onb_condiciones_texto).setOnClickListener(termsClickListener);
        rootView.findViewById(R.id.onb_condiciones_error).setOnClickListener(termsClickListener);
        AppCompatCheckBox termsCheckbox = rootView.findViewById(R.id.onb_condiciones_check);
        // Moves the checkbox start margin by -100 pixels, because setMarginStart takes pixels;
        // this is skipped when the layout params carry no margins.
        if (termsCheckbox.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) termsCheckbox.getLayoutParams();
            lp.setMarginStart(-100);
            termsCheckbox.requestLayout();
        }
        OnboardingUtils.tintCheckBox(termsCheckbox, ContextCompat.getColor(requireContext(), R.color.onb_checkbox_tint), ContextCompat.getColor(requireContext(), R.color.onb_text_default));
        termsCheckbox.setOnCheckedChangeListener((checkbox, checked) -> onTermsCheckChanged(checkbox, checked));
        Button submitButton = rootView.findViewById(R.id.onb_continuar);
        submitButton.setOnClickListener(v -> onSubmitClick(scrollView, v));
        // Observing with the view lifecycle owner removes the observer when the view is destroyed,
        // so a result never reaches a view that no longer exists.
        observeViewModel(submitButton, scrollView);
        return rootView;
    }

    @Override
    public void onResume() {
        // Returning from the custom tab opened by onTermsClick resumes this fragment; termsRead is
        // already true then, so the text switches to its "read" state here.
        super.onResume();
        if (termsRead) {
            showTermsChecked();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_STATE_DOCUMENTO_PROTECCION_DATOS_LEIDO, termsRead);
        outState.putString(KEY_STATE_DNI, dni);
    }

    private void observeViewModel(Button submitButton, ScrollView scrollView) {
        getViewModel().getProcessResult().observe(getViewLifecycleOwner(), response -> onProcessResponse(submitButton, scrollView, response));
    }

    /**
     * Created lazily and scoped to this fragment, so an in-flight request and its result survive
     * configuration changes.
     */
    private NewProcessViewModel getViewModel() {
        if (newProcessViewModel == null) {
            newProcessViewModel = new ViewModelProvider(this).get(NewProcessViewModel.class);
        }
        return newProcessViewModel;
    }

    /**
     * A null response is ignored. A handled one is cleared in the view model, so it is not
     * processed a second time.
     */
    private void onProcessResponse(Button submitButton, ScrollView scrollView, Response response) {
        if (response != null) {
            if (response.isSuccess()) {
                onSubmitSuccess((BsNuevoProceso) response.result);
            } else {
                onSubmitError(submitButton, scrollView, response.error);
            }
            getViewModel().clearProcessResult();
        }
    }

    /**
     * Marks the terms as read as soon as the link opens, without waiting for the user to come
     * back; the visual update happens in onResume.
     */
    private void onTermsClick(View view) {
        OnboardingUtils.openUrlInCustomTab(getActivity(), getString(R.string.onb_ofertas_condiciones_url));
        termsRead = true;
    }

    /**
     * Any change of the checkbox, in either direction, restores the normal tint and hides its
     * error; INVISIBLE keeps the label's space so the layout does not shift.
     */
    private void onTermsCheckChanged(CompoundButton checkbox, boolean isChecked) {
        OnboardingUtils.tintCheckBox((AppCompatCheckBox) checkbox, ContextCompat.getColor(requireContext(), R.color.onb_checkbox_tint), ContextCompat.getColor(requireContext(), R.color.onb_text_default));
        TextView termsCheckboxError = rootView.findViewById(R.id.onb_condiciones_check_error);
        termsCheckboxError.setVisibility(View.INVISIBLE);
    }

    /**
     * Taps are ignored while a request is running or the button is disabled. An invalid form
     * scrolls the notice into reach and shows a generic prompt, while the per-field messages come
     * from validateForm.
     */
    private void onSubmitClick(ScrollView scrollView, View submitButton) {
        if (!submitting && submitButton.isEnabled()) {
            if (validateForm()) {
                avisoView.hide();
                // The button stays disabled until showProcessResult re-enables it after a failure;
                // on success the screen is replaced instead.
                submitButton.setEnabled(false);
                submitProcess();
            } else {
                attachScrollView(scrollView);
                avisoView.showText(2, getString(R.string.onb_complete_campos_corrector));
            }
        }
    }

    /**
     * Stores the process with the DNI captured at submit time and puts the returned product code
     * in the shared onboarding view model before navigating on.
     */
    private void onSubmitSuccess(BsNuevoProceso response) {
        hideLoading();
        avisoView.hide();
        saveProcess(response, dni);
        obtainViewModel().setCodigoProducto(response.getCodigoProducto());
        replaceFragment(PhoneNumberFragment.newInstance());
        submitting = false;
    }

    /**
     * VolleyErrorHandler turns the raw error into an OBRespuestaJson and calls back into
     * showProcessResult; submitting is cleared after that call returns.
     */
    private void onSubmitError(Button submitButton, ScrollView scrollView, VolleyError error) {
        new VolleyErrorHandler(getContext(), (OBRespuestaJson response, VolleyError v_e) -> {
            showProcessResult(submitButton, scrollView, response, v_e);
        }).onErrorResponse(error);
        submitting = false;
    }

    /**
     * Only error code "9103" gets a clickable message; every other error, including a null
     * response, is shown as plain text built by buildErrorMessage.
     */
    private void showProcessResult(Button submitButton, ScrollView scrollView, OBRespuestaJson response, VolleyError v_e) {
        submitButton.setEnabled(true);
        hideLoading();
        if (response != null && response.getError() != null && "9103".equals(response.getError())) {
            SpannableString str = linkifyTerms(OnboardingUtils.buildErrorMessage(response));
            avisoView.showSpannable(2, str);
        } else {
            String error = OnboardingUtils.buildErrorMessage(response);
            avisoView.showText(2, error);
        }
        attachScrollView(scrollView);
    }

    /**
     * Underlines the first match of the onb_ver_condiciones string in the lowercased message. The
     * resource is matched as written, so only a lowercase resource can match. If the resource were
     * "see terms" and the message "Please See terms", the match runs from 7 to 16. Null text
     * returns null.
     */
    private SpannableString linkifyTerms(String text) {
        if (text != null) {
            SpannableString spannable = new SpannableString(text);
            String str_ver_condiciones = this.getString(R.string.onb_ver_condiciones);
            int start = text.toLowerCase(Locale.getDefault()).indexOf(str_ver_condiciones);
            int end = start + str_ver_condiciones.length();
            ClickableSpan styledLink = new ClickableSpan() {
                public void onClick(@NonNull View view) {
                    // Tapping the link finishes the flow as completed, but only when the host
                    // activity is an OnboardingActivity.
                    if (getActivity() instanceof OnboardingActivity) {
                        ((OnboardingActivity) getActivity()).finishAsCompleted();
                    }
                }

                // Draws the link in black, underlined and with synthetic bold, on top of the
                // default link styling.
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    super.updateDrawState(textPaint);
                    textPaint.setColor(Color.BLACK);
                    textPaint.setUnderlineText(true);
                    textPaint.setFakeBoldText(true);
                }
            };
            spannable.setSpan(styledLink, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        }
        return null;
    }

    // Every check runs so that all field errors are shown at once
    private boolean validateForm() {
        boolean isDniValid = validateDni();
        boolean isNombreValid = validateNombre();
        boolean isApellido1Valid = validateApellido1();
        boolean isApellido2Valid = validateApellido2();
        boolean isEdadValid = validateEdad();
        boolean isTelefonoValid = validateTelefono();
        boolean isEmailValid = validateEmail();
        boolean isEmailConfirmValid = validateEmailConfirm();
        boolean areTermsRead = validateTermsRead();
        boolean areTermsChecked = validateTermsCheckbox();
        return isDniValid && isNombreValid && isApellido1Valid &&
                isApellido2Valid && isEdadValid && isTelefonoValid &&
                isEmailValid && isEmailConfirmValid && areTermsRead && areTermsChecked;
    }

    /**
     * The DNI format is checked only after the generic field check passes; a bad format replaces
     * the field's error with the invalid-DNI message. It returns true only when both checks pass.
     */
    private boolean validateDni() {
        OnboardingUtils.stripUnsafeCharsWithAmp(dniField);
        if (OnboardingUtils.validateInputEditText(getContext(), dniField, dniError) && dniField.getText() != null) {
            if (!OnboardingUtils.isValidDni(dniField.getText().toString().trim())) {
                OnboardingUtils.updateInputState(getContext(), dniField, dniError, getString(R.string.onb_dni_invalido));
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * The name and both surnames get only the generic field check, with no format rule of their
     * own.
     */
    private boolean validateNombre() {
        OnboardingUtils.stripUnsafeCharsWithAmp(nombreField);
        if (OnboardingUtils.validateInputEditText(getContext(), nombreField, nombreError)) {
            return true;
        }
        return false;
    }

    private boolean validateApellido1() {
        OnboardingUtils.stripUnsafeCharsWithAmp(apellido1Field);
        if (OnboardingUtils.validateInputEditText(getContext(), apellido1Field, apellido1Error)) {
            return true;
        }
        return false;
    }

    private boolean validateApellido2() {
        OnboardingUtils.stripUnsafeCharsWithAmp(apellido2Field);
        if (OnboardingUtils.validateInputEditText(getContext(), apellido2Field, apellido2Error)) {
            return true;
        }
        return false;
    }

    /**
     * The upper bound is checked before the minimum. For example, "150" gets the invalid-age
     * message, "16" gets the minimum-age message and "30" passes.
     */
    private boolean validateEdad() {
        OnboardingUtils.stripUnsafeCharsWithAmp(edadField);
        if (OnboardingUtils.validateInputEditText(getContext(), edadField, edadError) && edadField.getText() != null) {
            String value = edadField.getText().toString().trim();
            if (!OnboardingUtils.isAtMost99(value)) {
                OnboardingUtils.updateInputState(getContext(), edadField, edadError, getString(R.string.onb_edad_invalida));
            } else {
                if (!OnboardingUtils.isAtLeast18(value)) {
                    OnboardingUtils.updateInputState(getContext(), edadField, edadError, getString(R.string.onb_edad_minima));
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean validateTelefono() {
        OnboardingUtils.stripUnsafeCharsWithAmp(telefonoField);
        if (OnboardingUtils.validateInputEditText(getContext(), telefonoField, telefonoError) && telefonoField.getText() != null) {
            if (!OnboardingUtils.isValidPhone(telefonoField.getText().toString().trim())) {
                OnboardingUtils.updateInputState(getContext(), telefonoField, telefonoError, getString(R.string.onb_telefono_invalido));
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * The address must pass the generic check and then isValidEmail; the confirmation field below
     * applies the same two steps before comparing.
     */
    private boolean validateEmail() {
        OnboardingUtils.stripUnsafeCharsWithAmp(emailField);
        if (OnboardingUtils.validateInputEditText(getContext(), emailField, emailError) && emailField.getText() != null) {
            if (!OnboardingUtils.isValidEmail(emailField.getText().toString().trim())) {
                OnboardingUtils.updateInputState(getContext(), emailField, emailError, getString(R.string.onb_email_invalido));
            } else {
                return true;
            }
        }
        return false;
    }

    private boolean validateEmailConfirm() {
        OnboardingUtils.stripUnsafeCharsWithAmp(emailConfirmField);
        if (OnboardingUtils.validateInputEditText(getContext(), emailConfirmField, emailConfirmError) && emailConfirmField.getText() != null) {
            if (!OnboardingUtils.isValidEmail(emailConfirmField.getText().toString().trim())) {
                OnboardingUtils.updateInputState(getContext(), emailConfirmField, emailConfirmError, getString(R.string.onb_email_invalido));
            } else {
                if (emailField != null && emailField.getText() != null &&
                        emailConfirmField.getText().toString().trim().equalsIgnoreCase(emailField.getText().toString().trim())) {
                    return true;
                } else {
                    OnboardingUtils.updateInputState(getContext(), emailConfirmField, emailConfirmError, getString(R.string.onb_email_no_coincide));
                }
            }
        }
        return false;
    }

    /**
     * When the terms were never opened, the required message is shown and the terms text turns the
     * error colour. Otherwise both go back to normal, with the label removed from layout through
     * GONE.
     */
    private boolean validateTermsRead() {
        TextView termsRequired = rootView.findViewById(R.id.onb_condiciones_error);
        TextView termsTextView = rootView.findViewById(R.id.onb_condiciones_texto);
        if (!termsRead) {
            termsRequired.setText(getString(R.string.onb_leer_condiciones_obligatorio));
            termsRequired.setVisibility(View.VISIBLE);
            termsTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.onb_error));
            return false;
        } else {
            termsTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.onb_text_default));
            termsRequired.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * An unticked box is tinted in the error colour and shows its message. A ticked one gets the
     * normal tint, and its error is hidden but keeps its space.
     */
    private boolean validateTermsCheckbox() {
        AppCompatCheckBox termsCheckbox = rootView.findViewById(R.id.onb_condiciones_check);
        TextView termsCheckboxError = rootView.findViewById(R.id.onb_condiciones_check_error);
        if (!((AppCompatCheckBox) rootView.findViewById(R.id.onb_condiciones_check)).isChecked()) {
            OnboardingUtils.tintCheckBox(termsCheckbox, ContextCompat.getColor(requireContext(), R.color.onb_error), ContextCompat.getColor(requireContext(), R.color.onb_text_default));
            termsCheckboxError.setText(getString(R.string.onb_aceptar_condiciones_obligatorio));
            termsCheckboxError.setVisibility(View.VISIBLE);
            return false;
        } else {
            OnboardingUtils.tintCheckBox(termsCheckbox, ContextCompat.getColor(requireContext(), R.color.onb_checkbox_tint), ContextCompat.getColor(requireContext(), R.color.onb_text_default));
            termsCheckboxError.setVisibility(View.INVISIBLE);
            return true;
        }
    }

    /**
     * Every value is trimmed before it is sent. The DNI is also kept in the dni field for
     * onSubmitSuccess, and the phone number is copied into the shared onboarding view model.
     */
    private void submitProcess() {
        if (!submitting) {
            submitting = true;
            showLoading();
            BeNuevoProceso beNuevoProceso = new BeNuevoProceso();
            if (dniField.getText() != null) {
                dni = dniField.getText().toString().trim();
                beNuevoProceso.setDni(dni);
            }
            if (nombreField.getText() != null) {
                beNuevoProceso.setNombre(nombreField.getText().toString().trim());
            }
            if (apellido1Field.getText() != null) {
                beNuevoProceso.setApellido1(apellido1Field.getText().toString().trim());
            }
            if (apellido2Field.getText() != null) {
                beNuevoProceso.setApellido2(apellido2Field.getText().toString().trim());
            }
            if (edadField.getText() != null) {
                beNuevoProceso.setEdad(edadField.getText().toString().trim());
            }
            if (telefonoField.getText() != null) {
                beNuevoProceso.setTelefono(telefonoField.getText().toString().trim());
            }
            if (emailField.getText() != null) {
                beNuevoProceso.setEmail(emailField.getText().toString().trim());
            }
            // The language and the device data both use the same flow code from getFlowCode.
            beNuevoProceso.setIdioma(getFlowCode());
            beNuevoProceso.setUdid(OnboardingActivity.getConfigSenary());
            obtainViewModel().setTelefono(telefonoField.getText().toString().trim());
            beNuevoProceso.setDatosDispositivo(OnboardingUtils.buildDeviceData(getActivity(), getFlowCode()));
            // The result arrives asynchronously through the LiveData observed in observeViewModel.
            getViewModel().createProcess(beNuevoProceso, getContext());
        }
    }

    /**
     * Delegates storage to ErrorDialogUtils together with the presenter from the base fragment.
     */
    private void saveProcess(BsNuevoProceso process, String dni) {
        ErrorDialogUtils.storeProcess(getPresenter(), process, dni);
    }

    /**
     * Sets termsRead itself, so calling it from onCreateView or onResume also keeps the flag
     * consistent with what is shown.
     */
    private void showTermsChecked() {
        termsRead = true;
        TextView termsTextView = rootView.findViewById(R.id.onb_condiciones_texto);
        termsTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.onb_text_default));
        termsTextView.setText(R.string.onb_condiciones_leidas);
        TextView termsRequired = rootView.findViewById(R.id.onb_condiciones_error);
        termsRequired.setVisibility(View.GONE);
    }
}
