/*
 * Step-three screen that shows the address read by OCR, lets the user confirm it, and sends the
 * OCR data back through PersonalDataViewModel. On resume, fields are filled from the shared state
 * returned by obtainViewModel. If that state has no OCR data yet, the process data is requested,
 * and handleProcessData stores it and fills the form. Validation covers municipality, street,
 * portal and postal code and toggles the confirm button. Confirming builds a BeModificarDatosOCR
 * and passes it on. The observed result either moves to GdprFragment, resumes onboarding through
 * the activity when isReengancheErrorValidacion holds, or shows the parsed error in the notice
 * view.
 */
package app.onboarding.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.onboarding.viewmodels.PersonalDataViewModel;

import app.base.LayoutIds;
import app.base.ResourceIds;
import app.base.StringIds;

import app.cnae.OnboardingUtils;

import app.network.VolleyErrorHandler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.android.customviews.aviso.AvisoView;
import com.bm.android.onboarding.models.OBRespuestaJson;
import com.bm.android.onboarding.models.beans.BeModificarDatosOCR;
import com.bm.android.onboarding.models.beans.BsConsultarDatosProceso;
import com.bm.android.onboarding.views.OBPasosView;

/**
 * Pantalla para revisar y corregir la dirección obtenida por OCR antes de continuar
 * con el proceso.
 */
public class OcrDataFragment extends OnboardingBaseFragment {
    private static final String TAG = OcrDataFragment.class.getSimpleName();

    /**
     * Address views filled by populateFields. Municipality, street, portal and postal code are
     * validated, while piso and letra are only displayed.
     */
    private TextView municipioView;
    private TextView calleView;
    private TextView portalView;
    private TextView pisoView;
    private TextView letraView;
    private TextView codigoPostalView;
    /**
     * Bound to the municipality error text and passed as the municipality error target in
     * validateForm.
     */
    private TextView paisView;
    private TextView calleErrorView;
    private TextView portalErrorView;
    private TextView codigoPostalErrorView;
    /**
     * Its enabled state doubles as the in-flight guard in onContinueClick.
     */
    private Button continueButton;
    /**
     * Set by getOcrViewModel. observeResult calls that from onCreateView, so submitForm can read
     * the field directly afterwards.
     */
    private PersonalDataViewModel ocrViewModel;

    public static OcrDataFragment newInstance() {
        return new OcrDataFragment();
    }

    /**
     * Reads each address part from the stored OCR data and validates straight away, so the errors
     * and the button state match the loaded values. It needs the views from onCreateView and
     * non-null OCR data.
     */
    private void populateFields() {
        municipioView.setText(obtainViewModel().getDatosOcr().getMunicipio());
        calleView.setText(obtainViewModel().getDatosOcr().getCalle());
        portalView.setText(obtainViewModel().getDatosOcr().getPortal());
        pisoView.setText(obtainViewModel().getDatosOcr().getPiso());
        letraView.setText(obtainViewModel().getDatosOcr().getLetra());
        codigoPostalView.setText(obtainViewModel().getDatosOcr().getCodigoPostal());
        validateForm();
    }

    /**
     * Fills the request from the stored OCR data rather than from the text views, so only what
     * obtainViewModel holds is sent.
     */
    private BeModificarDatosOCR buildRequest() {
        BeModificarDatosOCR request = new BeModificarDatosOCR();
        request.setIdProcess(getProcessId());
        request.setIdioma(getFlowCode());
        request.setDni(getDni2());
        request.setNombre(obtainViewModel().getDatosOcr().getNombre());
        request.setApellido1(obtainViewModel().getDatosOcr().getApellido1());
        request.setApellido2(obtainViewModel().getDatosOcr().getApellido2());

        // A birth date that dateToMillis cannot convert is skipped, and the request goes out
        // without it.
        try {
            request.setFechaNacimiento(OnboardingUtils.dateToMillis(obtainViewModel().getDatosOcr().getFechaNacimiento()));
        } catch (Exception ignored) {
        }

        request.setSexo(obtainViewModel().getDatosOcr().getSexo());
        request.setPaisNacimiento(obtainViewModel().getDatosOcr().getPaisNacimiento());
        request.setPoblacionNacimiento(obtainViewModel().getDatosOcr().getPoblacionNacimiento());
        request.setMunicipio(obtainViewModel().getDatosOcr().getMunicipio());
        request.setCalle(obtainViewModel().getDatosOcr().getCalle());
        request.setPortal(obtainViewModel().getDatosOcr().getPortal());
        request.setPiso(obtainViewModel().getDatosOcr().getPiso());
        request.setLetra(obtainViewModel().getDatosOcr().getLetra());
        request.setCodigoPostal(obtainViewModel().getDatosOcr().getCodigoPostal());
        return request;
    }

    private PersonalDataViewModel getOcrViewModel() {
        if (ocrViewModel == null) {
            ocrViewModel = new ViewModelProvider(OcrDataFragment.this).get(PersonalDataViewModel.class);
        }
        return ocrViewModel;
    }

    private void onBackClick(View view) {
        pushFragment(AddressFormFragment.newInstance());
    }

    private void onContinueClick(View view) {
        // The enabled check blocks a second submit while one is pending. The button is disabled
        // here and enabled again only by onSuccessResponse or the isReengancheErrorValidacion
        // path.
        if (validateForm() && continueButton.isEnabled()) {
            continueButton.setEnabled(false);
            submitForm();
        }
    }

    /**
     * Callback that VolleyErrorHandler invokes with the parsed error body. It re-enables the
     * button, removes the loader, scrolls to the top and shows the message with type 2.
     */
    private void onSuccessResponse(ScrollView scrollView, AvisoView aviso,
                                      OBRespuestaJson response, VolleyError errorCode) {
        continueButton.setEnabled(true);
        hideLoading();
        String message = OnboardingUtils.buildErrorMessage(response);
        attachScrollView(scrollView);
        aviso.showText(2, message);
    }

    /**
     * Null results are ignored. A non-null result is handled and then cleared from the view model.
     */
    private void onResponse(AvisoView aviso, ScrollView scrollView, Response response) {
        if (response != null) {
            if (response.isSuccess()) {
                // In this case the activity continues onboarding with both flags true, and the
                // screen stays with the button usable again.
                if (obtainViewModel().isReengancheErrorValidacion()) {
                    setLoading(true, true);
                    continueButton.setEnabled(true);
                } else {
                    hideLoading();
                    aviso.hide();
                    GdprFragment fragment = GdprFragment.newInstance();
                    replaceFragment(fragment);
                }
            } else {
                new VolleyErrorHandler(getContext(), (result, errorCode) -> onSuccessResponse(scrollView, aviso, result, errorCode))
                        .onErrorResponse(response.error);
            }
            getOcrViewModel().clearOcrResult();
        }
    }

    private void submitForm() {
        showLoading();
        BeModificarDatosOCR request = buildRequest();
        ocrViewModel.saveOcr(request, getContext());
    }

    private void observeResult(final View rootView) {
        final AvisoView aviso = rootView.findViewById(ResourceIds.noticeView);
        final ScrollView scrollView = rootView.findViewById(ResourceIds.scrollView);
        getOcrViewModel().getOcrResult().observe(getViewLifecycleOwner(), response -> {
            onResponse(aviso, scrollView, response);
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the space reserved so the layout does not shift. No error
     * is shown for a hidden street field.
     */
    private void showCalleError(@Nullable String error) {
        if (error != null && calleView.getVisibility() == View.VISIBLE) {
            calleErrorView.setText(error);
            calleErrorView.setVisibility(View.VISIBLE);
        } else {
            calleErrorView.setVisibility(View.INVISIBLE);
        }
    }

    private void showCodigoPostalError(@Nullable String error) {
        if (error != null && codigoPostalView.getVisibility() == View.VISIBLE) {
            codigoPostalErrorView.setText(error);
            codigoPostalErrorView.setVisibility(View.VISIBLE);
        } else {
            codigoPostalErrorView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(LayoutIds.fragmentOcrData, container, false);
        OBPasosView pasos = view.findViewById(ResourceIds.stepsView);
        pasos.setPaso(3);
        municipioView = view.findViewById(ResourceIds.municipioText);
        calleView = view.findViewById(ResourceIds.calleText);
        portalView = view.findViewById(ResourceIds.portalText);
        pisoView = view.findViewById(ResourceIds.pisoText);
        letraView = view.findViewById(ResourceIds.letraText);
        codigoPostalView = view.findViewById(ResourceIds.codigoPostalText);
        paisView = view.findViewById(ResourceIds.municipioErrorText);
        calleErrorView = view.findViewById(ResourceIds.calleErrorText);
        portalErrorView = view.findViewById(ResourceIds.portalErrorText);
        codigoPostalErrorView = view.findViewById(ResourceIds.codigoPostalErrorText);
        View back = view.findViewById(ResourceIds.editAddressButton);
        back.setOnClickListener(v -> onBackClick(v));
        continueButton = view.findViewById(ResourceIds.confirmButton);
        continueButton.setOnClickListener(v -> onContinueClick(v));
        observeResult(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When there is no OCR data yet, it requests the process data through submitBase.
        // Otherwise it refills the form from the stored copy.
        if (obtainViewModel().getDatosOcr() == null) {
            submitBase(OnboardingUtils.createBeOnboardingBase(getProcessId(), getDni2(), getFlowCode()));
        } else {
            populateFields();
        }
    }

    @Override
    public void handleProcessData(BsConsultarDatosProceso datosProceso) {
        // Stores the OCR part of the process data in the shared state before filling the form, so
        // a later onResume uses it directly.
        obtainViewModel().setDatosOcr(datosProceso.getDatosProceso().getDatosOCR());
        populateFields();
    }

    @Override
    public void handleRespuesta(OBRespuestaJson respuesta) {
        // Any reply routed here is reported with the process-status error dialog.
        showError("error_consulta_situacion_proceso");
    }

    private boolean validateCalle() {
        // Null text or more than 40 characters fails. For example, a 41-character street shows
        // streetTooLongError, while 40 characters pass.
        boolean valid = calleView != null && calleView.getText() != null && calleView.getText().length() <= 40;
        if (valid) {
            showCalleError(null);
        } else {
            showCalleError(getString(StringIds.streetTooLongError));
        }
        return valid;
    }

    private boolean validateCodigoPostal() {
        // The postal-code format is decided by OnboardingUtils.isValidPostalCode.
        boolean valid = codigoPostalView != null && codigoPostalView.getText() != null && OnboardingUtils.isValidPostalCode(codigoPostalView.getText().toString());
        if (valid) {
            showCodigoPostalError(null);
        } else {
            showCodigoPostalError(getString(StringIds.invalidPostalCodeError));
        }
        return valid;
    }

    private boolean validateForm() {
        boolean valid;
        // All four generic checks run on every call, so every field error shows at once. Because
        // of the && below, the specific street and postal-code checks run only when the generic
        // one passed, so they never overwrite its error.
        boolean isValidMunicipio = OnboardingUtils.validateTextView(getContext(), municipioView, paisView);
        boolean isValidCalle = OnboardingUtils.validateTextView(getContext(), calleView, calleErrorView);
        isValidCalle = isValidCalle && validateCalle();
        boolean isValidPortal = OnboardingUtils.validateTextView(getContext(), portalView, portalErrorView);
        boolean isValidCodigoPostal = OnboardingUtils.validateTextView(getContext(), codigoPostalView, codigoPostalErrorView);
        isValidCodigoPostal = isValidCodigoPostal && validateCodigoPostal();
        if (isValidMunicipio && isValidCalle && isValidPortal && isValidCodigoPostal) {
            valid = true;
        } else {
            valid = false;
        }
        // The button follows the result, so populateFields also enables or disables it.
        continueButton.setEnabled(valid);
        return valid;
    }

}
