package app.onboarding.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.LayoutIds;
import app.base.ResourceIds;
import app.base.StringIds;
import app.cnae.OnboardingUtils;
import app.cnae.ValidationWatcher;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Fragment de formulario de datos de domicilio para el proceso de Onboarding.
 * <p>
 * Muestra un formulario con los campos del domicilio del socio (municipio, calle, portal, piso,
 * letra, código postal) y valida los datos antes de continuar con el proceso de alta.
 * Recupera los datos de domicilio existentes del ViewModel compartido y pre-rellena
 * los campos con ellos.
 * </p>
 * <p>
 * Validaciones implementadas mediante {@link OnboardingUtils}:
 * <ul>
 *   <li>Municipio: campo obligatorio</li>
 *   <li>Calle: campo obligatorio</li>
 *   <li>Portal: campo obligatorio</li>
 *   <li>Código postal: campo obligatorio con formato válido</li>
 * </ul>
 * </p>
 * <p>
 * La navegación se realiza mediante el botón de continuación inferior.
 * </p>
 */
public class AddressFormFragment extends BaseOnboardingFragment implements View.OnClickListener {


    private TextInputEditText municipioInput;
    private TextInputEditText calleInput;
    private TextInputEditText portalInput;
    private TextInputEditText pisoInput;
    private TextInputEditText letraInput;
    private TextInputEditText codigoPostalInput;

    private TextView municipioError;
    private TextView calleError;
    private TextView portalError;
    private TextView codigoPostalError;

    /**
     * Set once the fields have been filled from the view model. It is saved in the instance state
     * so that a recreated fragment does not fill them from the model a second time.
     */
    private boolean dataLoaded;


    /**
     * Copies the six address values from the shared view model's OCR data into the inputs. It then
     * validates straight away, so empty or malformed pre-filled values show their errors before
     * the user types anything.
     */
    private void fillFieldsFromModel() {
        municipioInput.setText(this.obtainViewModel().getDatosOcr().getMunicipio());
        calleInput.setText(this.obtainViewModel().getDatosOcr().getCalle());
        portalInput.setText(this.obtainViewModel().getDatosOcr().getPortal());
        pisoInput.setText(this.obtainViewModel().getDatosOcr().getPiso());
        letraInput.setText(this.obtainViewModel().getDatosOcr().getLetra());
        codigoPostalInput.setText(this.obtainViewModel().getDatosOcr().getCodigoPostal());
        dataLoaded = true;
        this.validateAll();
    }

    /**
     * Crea una nueva instancia del fragment.
     *
     * @return nueva instancia de {@code AddressFormFragment}.
     */
    public static AddressFormFragment newInstance() {
        return new AddressFormFragment();
    }


    /**
     * Valida todos los campos del formulario.
     * Delega en los validadores individuales de cada campo.
     *
     */
    private boolean validateAll() {
        // Every validator runs, with no short-circuit, so all failing fields show their error at
        // once. Chaining with && would stop at the first failure and leave later errors hidden.
        boolean valido = true;

        if (!this.validateMunicipio()) {
            valido = false;
        }
        if (!this.validateCalle()) {
            valido = false;
        }
        if (!this.validatePortal()) {
            valido = false;
        }
        if (!this.validateCodigoPostal()) {
            valido = false;
        }

        // Letra is optional: it is only passed through stripUnsafeCharsWithAmp and never marked as
        // an error. Piso is neither stripped nor validated.
        OnboardingUtils.stripUnsafeCharsWithAmp(letraInput);

        return valido;
    }


    private boolean validateCalle() {
        // Stripping runs before the emptiness check, so the check sees the text left after
        // stripUnsafeCharsWithAmp.
        OnboardingUtils.stripUnsafeCharsWithAmp(calleInput);

        if (calleInput.getText() == null || calleInput.getText().toString().isEmpty()) {
            OnboardingUtils.updateInputState(this.getContext(), calleInput, calleError, this.getString(StringIds.requiredField));
            return false;
        }
        // Passing a null message clears the error state shown for this field.
        OnboardingUtils.updateInputState(this.getContext(), calleInput, calleError, null);
        return true;
    }

    private boolean validateCodigoPostal() {
        OnboardingUtils.stripUnsafeCharsWithAmp(codigoPostalInput);

        // The emptiness check comes first, so an empty field shows the required-field message and
        // never the invalid-format message.
        if (codigoPostalInput.getText() == null || codigoPostalInput.getText().toString().isEmpty()) {
            OnboardingUtils.updateInputState(this.getContext(), this.codigoPostalInput, this.codigoPostalError, this.getString(StringIds.requiredField));
            return false;
        } else if (!OnboardingUtils.isValidPostalCode(codigoPostalInput.getText().toString())) {
            OnboardingUtils.updateInputState(this.getContext(), codigoPostalInput, this.codigoPostalError, this.getString(StringIds.invalidPostalCode));
            return false;
        }

        OnboardingUtils.updateInputState(this.getContext(), codigoPostalInput, this.codigoPostalError, null);
        return true;
    }


    /**
     * Valida el campo municipio.
     *
     */
    private boolean validateMunicipio() {
        OnboardingUtils.stripUnsafeCharsWithAmp(municipioInput);

        if (municipioInput.getText() == null || municipioInput.getText().toString().isEmpty()) {
            OnboardingUtils.updateInputState(this.getContext(), municipioInput, municipioError, this.getString(StringIds.requiredField));
            return false;
        }
        OnboardingUtils.updateInputState(this.getContext(), municipioInput, municipioError, null);
        return true;
    }


    private boolean validatePortal() {
        OnboardingUtils.stripUnsafeCharsWithAmp(portalInput);

        if (portalInput.getText() == null || portalInput.getText().toString().isEmpty()) {
            OnboardingUtils.updateInputState(this.getContext(), portalInput, portalError, this.getString(StringIds.requiredField));
            return false;
        }
        OnboardingUtils.updateInputState(this.getContext(), portalInput, portalError, null);
        return true;
    }


    /**
     * Maneja el clic en el botón de continuación.
     *
     * @param view vista pulsada (botón de continuación)
     */
    @Override
    public void onClick(View view) {
        // Nothing is written to the view model unless all four required fields pass.
        if (!this.validateAll())
            return;

        // A field whose Editable is null leaves the model's existing value untouched.
        if (municipioInput.getText() != null) {
            this.obtainViewModel().getDatosOcr().setMunicipio(municipioInput.getText().toString());
        }
        if (calleInput.getText() != null) {
            this.obtainViewModel().getDatosOcr().setCalle(calleInput.getText().toString());
        }
        if (portalInput.getText() != null) {
            this.obtainViewModel().getDatosOcr().setPortal(portalInput.getText().toString());
        }
        if (pisoInput.getText() != null) {
            this.obtainViewModel().getDatosOcr().setPiso(pisoInput.getText().toString());
        }
        if (letraInput.getText() != null) {
            this.obtainViewModel().getDatosOcr().setLetra(letraInput.getText().toString());
        }
        if (codigoPostalInput.getText() != null) {
            this.obtainViewModel().getDatosOcr().setCodigoPostal(codigoPostalInput.getText().toString());
        }

        // getParentFragmentManager() throws IllegalStateException when the fragment is not
        // attached, so the pop is skipped in that case.
        if (! this.isAdded())
            return;

        this.getParentFragmentManager().popBackStack();
    }


    /**
     * Infla el layout, inicializa vistas y configura {@link ValidationWatcher}
     * para cada campo del formulario.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(LayoutIds.addressForm, container, false);

        municipioInput = root.findViewById(ResourceIds.municipioInput);
        calleInput = root.findViewById(ResourceIds.calleInput);
        portalInput = root.findViewById(ResourceIds.portalInput);
        pisoInput = root.findViewById(ResourceIds.pisoInput);
        letraInput = root.findViewById(ResourceIds.letraInput);
        codigoPostalInput = root.findViewById(ResourceIds.codigoPostalInput);

        municipioError = root.findViewById(ResourceIds.municipioError);
        calleError = root.findViewById(ResourceIds.calleError);
        portalError = root.findViewById(ResourceIds.portalError);
        codigoPostalError = root.findViewById(ResourceIds.codigoPostalError);

        // Only the four required fields get a ValidationWatcher.
        municipioInput.addTextChangedListener(new ValidationWatcher(municipioInput, municipioError));
        calleInput.addTextChangedListener(new ValidationWatcher(calleInput, calleError));
        portalInput.addTextChangedListener(new ValidationWatcher(portalInput, portalError));
        codigoPostalInput.addTextChangedListener(new ValidationWatcher(codigoPostalInput, codigoPostalError));

        // The key must match the one written in onSaveInstanceState. The current value is kept
        // when the key is absent.
        if (savedInstanceState != null) {
            dataLoaded = savedInstanceState.getBoolean("st_datos_cargados", dataLoaded);
        }

        return root;
    }

    /**
     * Oculta el botón de acción inferior al pausar el fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        // onResume installs the bottom button with this fragment as listener. Hiding it here stops
        // it from staying bound while the fragment is not in the foreground.
        this.hideBottomButton();
    }

    /**
     * Configura el botón de acción y carga los datos de domicilio desde el ViewModel
     * si aún no se han cargado.
     */
    @Override
    public void onResume() {
        super.onResume();

        this.setBottomButton(this.getString(StringIds.continueLabel), this);

        // Only the first resume fills the fields. Later resumes keep whatever the user has typed.
        if (!dataLoaded) {
            this.fillFieldsFromModel();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("st_datos_cargados", dataLoaded);
    }


}
