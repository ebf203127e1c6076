package app.onboarding.interfaces;

import com.bm.android.onboarding.models.OBRespuestaJson;
import com.bm.android.onboarding.models.beans.BsConsultarDatosProceso;

/**
 * Resultado de la consulta de los datos del proceso de alta.
 */
public interface OnboardingCallback {

    void handleRespuesta(OBRespuestaJson respuesta);

    void handleProcessData(BsConsultarDatosProceso datosProceso);
}
