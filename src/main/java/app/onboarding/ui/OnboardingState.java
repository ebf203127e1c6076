/*
 * Holds the values collected across the onboarding screens in a ViewModel. Two static helpers copy
 * these values into an Android Bundle and back, using fixed string keys. saveToBundle writes only
 * non-null references and only true booleans. restoreFromBundle sets a field only when its key is
 * present, so any absent key leaves the target's current value in place. Both helpers do nothing
 * for a null state, and both swallow any exception, keeping whatever was copied before the
 * failure. fetchProcessData is a stateless pass-through to ErrorDialogUtils.
 */
package app.onboarding.ui;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import app.cnae.ErrorDialogUtils;
import app.cnae.OnboardingUtils;

import app.mapping.ValueCallback2;
import androidx.datastore.preferences.core.Preferences;

import com.bm.android.onboarding.models.beans.BsConsultarDatosProceso;
import com.bm.android.onboarding.models.beans.BsEstablecerClave;
import com.bm.android.onboarding.models.beans.DatosOCR;
import com.bm.android.onboarding.models.beans.Pais;

public class OnboardingState extends ViewModel {

	private String telefono;
	private String codigoProducto;

	/**
	 * Country list, stored in the Bundle as a Parcelable array.
	 */
	private Pais[] paises;

	private DatosOCR datosOcr;
	/**
	 * Only a true value is ever written to the Bundle; false is represented by the key being
	 * absent.
	 */
	private boolean datosOcrGuardados;

	private String clave;
	private BsEstablecerClave firma;
	private boolean reengancheErrorValidacion;

	private String errorValidacionDob;
	private String errorValidacionFic;

	private String nombreCliente;
	private String pdfUri;

	/**
	 * A public no-argument constructor lets the default ViewModelProvider factory create this
	 * class.
	 */
	public OnboardingState() {
	}

	/**
	 * Static and stateless: forwards both arguments unchanged to
	 * ErrorDialogUtils.handleProcessData.
	 */
	public static void fetchProcessData(ValueCallback2<Preferences> processResultListener, BsConsultarDatosProceso datosProceso) {
		ErrorDialogUtils.handleProcessData(processResultListener, datosProceso);
	}

	/**
	 * Example: with only telefono set and both flags false, the Bundle gains just KEY_TELEFONO.
	 * Restoring that Bundle into a state whose datosOcrGuardados is already true keeps it true,
	 * because KEY_DATOS_OCR_GUARDADOS was never written. The key strings here must match those
	 * read in restoreFromBundle.
	 */
	public static void saveToBundle(OnboardingState state, Bundle bundle) {
		if (state != null) {
			// A null bundle throws on the first put and the exception is swallowed, so nothing is
			// saved; a later failure keeps the keys already written.
			try {
				if (state.getTelefono() != null) bundle.putString("KEY_TELEFONO", state.getTelefono());
				if (state.getCodigoProducto() != null) bundle.putString("KEY_CODIGO_PRODUCTO", state.getCodigoProducto());

				if (state.getPaises() != null) bundle.putParcelableArray("KEY_CODIGO_LISTADO_PAISES", state.getPaises());

				if (state.getDatosOcr() != null) bundle.putParcelable("KEY_DATOS_OCR", state.getDatosOcr());
				// Because false is never written, restoring cannot turn a true flag back to false.
				if (state.isDatosOcrGuardados()) bundle.putBoolean("KEY_DATOS_OCR_GUARDADOS", state.isDatosOcrGuardados());

				if (state.getClave() != null) bundle.putString("KEY_CLAVE", state.getClave());
				if (state.getFirma() != null) bundle.putParcelable("KEY_DATOS_FIRMA", state.getFirma());

				if (state.isReengancheErrorValidacion()) bundle.putBoolean("KEY_REENGANCHE_ERROR_VALIDACION", state.isReengancheErrorValidacion());
				if (state.getErrorValidacionDob() != null) bundle.putString("KEY_ERROR_VALIDACION_DOB", state.getErrorValidacionDob());
				if (state.getErrorValidacionFic() != null) bundle.putString("KEY_ERROR_VALIDACION_FIC", state.getErrorValidacionFic());
				if (state.getNombreCliente() != null) bundle.putString("KEY_NOMBRE_CLIENTE", state.getNombreCliente());
				if (state.getPdfUri() != null) bundle.putString("KEY_PDF_URI", state.getPdfUri());

			} catch (Exception ignored) { }
		}
	}

	/**
	 * Each field is set only when its key exists, so an empty Bundle leaves the state untouched.
	 */
	public static void restoreFromBundle(OnboardingState state, Bundle bundle) {
		if (state != null) {
			try {
				if (bundle.containsKey("KEY_TELEFONO")) state.setTelefono(bundle.getString("KEY_TELEFONO"));
				if (bundle.containsKey("KEY_CODIGO_PRODUCTO")) state.setCodigoProducto(bundle.getString("KEY_CODIGO_PRODUCTO"));

				// getParcelableArray returns Parcelable[], which cannot be cast to Pais[], so it
				// is converted with OnboardingUtils.toTypedArray before being stored.
				if (bundle.containsKey("KEY_CODIGO_LISTADO_PAISES")) state.setPaises(OnboardingUtils.toTypedArray(Pais.class, bundle.getParcelableArray("KEY_CODIGO_LISTADO_PAISES")));

				if (bundle.containsKey("KEY_DATOS_OCR")) state.setDatosOcr(bundle.getParcelable("KEY_DATOS_OCR"));
				if (bundle.containsKey("KEY_DATOS_OCR_GUARDADOS")) state.setDatosOcrGuardados(bundle.getBoolean("KEY_DATOS_OCR_GUARDADOS"));

				if (bundle.containsKey("KEY_CLAVE")) state.setClave(bundle.getString("KEY_CLAVE"));
				if (bundle.containsKey("KEY_DATOS_FIRMA")) state.setFirma(bundle.getParcelable("KEY_DATOS_FIRMA"));

				if (bundle.containsKey("KEY_REENGANCHE_ERROR_VALIDACION")) state.setReengancheErrorValidacion(bundle.getBoolean("KEY_REENGANCHE_ERROR_VALIDACION"));
				if (bundle.containsKey("KEY_ERROR_VALIDACION_DOB")) state.setErrorValidacionDob(bundle.getString("KEY_ERROR_VALIDACION_DOB"));
				if (bundle.containsKey("KEY_ERROR_VALIDACION_FIC")) state.setErrorValidacionFic(bundle.getString("KEY_ERROR_VALIDACION_FIC"));
				if (bundle.containsKey("KEY_NOMBRE_CLIENTE")) state.setNombreCliente(bundle.getString("KEY_NOMBRE_CLIENTE"));
				if (bundle.containsKey("KEY_PDF_URI")) state.setPdfUri(bundle.getString("KEY_PDF_URI"));

			} catch (Exception ignored) { }
		}
	}

	public void setPdfUri(String pdfUri) {
		this.pdfUri = pdfUri;
	}

	public void setReengancheErrorValidacion(boolean reengancheErrorValidacion) {
		this.reengancheErrorValidacion = reengancheErrorValidacion;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getClave() {
		return clave;
	}

	public String getCodigoProducto() {
		return codigoProducto;
	}

	public BsEstablecerClave getFirma() {
		return firma;
	}

	public DatosOCR getDatosOcr() {
		return datosOcr;
	}

	public String getErrorValidacionDob() {
		return errorValidacionDob;
	}

	public String getErrorValidacionFic() {
		return errorValidacionFic;
	}

	public Pais[] getPaises() {
		return paises;
	}

	public String getNombreCliente() {
		return nombreCliente;
	}

	public String getPdfUri() {
		return pdfUri;
	}

	public String getTelefono() {
		return telefono;
	}

	public boolean isDatosOcrGuardados() {
		return datosOcrGuardados;
	}

	public boolean isReengancheErrorValidacion() {
		return reengancheErrorValidacion;
	}

	public void setClave(String clave) {
		this.clave = clave;
	}

	public void setCodigoProducto(String codigoProducto) {
		this.codigoProducto = codigoProducto;
	}

	public void setFirma(BsEstablecerClave firma) {
		this.firma = firma;
	}

	public void setDatosOcr(DatosOCR datosOcr) {
		this.datosOcr = datosOcr;
	}

	public void setDatosOcrGuardados(boolean datosOcrGuardados) {
		this.datosOcrGuardados = datosOcrGuardados;
	}

	public void setErrorValidacionDob(String errorValidacionDob) {
		this.errorValidacionDob = errorValidacionDob;
	}

	public void setErrorValidacionFic(String errorValidacionFic) {
		this.errorValidacionFic = errorValidacionFic;
	}

	/**
	 * Stores the caller's array reference as-is, so later changes to that array are visible
	 * through getPaises.
	 */
	public void setPaises(Pais[] listadoPaises) {
		this.paises = listadoPaises;
	}

	public void setNombreCliente(String nombreCliente) {
		this.nombreCliente = nombreCliente;
	}
}
