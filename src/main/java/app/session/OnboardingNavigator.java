/*
 * Asks the server for the state of an onboarding process and routes a MainActivity according to
 * the reply. fetchProcess packs the three arguments and connection details into an EmployeeRecord
 * and sends it through OnboardingLauncher. The inProgress flag allows one request at a time, and
 * both callbacks clear it. The reply's situation, and for an ongoing process its step, chooses
 * between home, resuming, or an expired or cancelled notice; some paths also reset onboarding.
 */
package app.session;

import com.android.volley.VolleyError;
import com.bm.android.MainApplication;
import com.bm.android.activities.MainActivity;
import com.bm.android.onboarding.OnboardingLauncher;
import com.bm.android.onboarding.models.Paso;
import com.bm.android.onboarding.models.Situacion;
import com.bm.android.onboarding.models.beans.BsConsultarDatosProceso;

import app.base.EmployeeRecord;

import java.lang.ref.WeakReference;

public class OnboardingNavigator {
    private static OnboardingNavigator instance;

    private boolean inProgress;
    /**
     * Replaced on every getInstance call, so callbacks act on the most recently registered
     * activity, which may not be the one that started the request.
     */
    private WeakReference<MainActivity> activityRef;

    public static OnboardingNavigator getInstance(final WeakReference<MainActivity> activityRef) {
        if (instance == null) {
            instance = new OnboardingNavigator();
        }
        instance.activityRef = activityRef;
        return instance;
    }

    /**
     * A second call while a request is pending returns at once. If the activity is already gone,
     * no request is sent and the flag is released so a later call can try again.
     */
    public void fetchProcess(final String user, final String pass, final String client) {
        if (inProgress) {
            return;
        }
        inProgress = true;

        final EmployeeRecord data = new EmployeeRecord();
        data.setFirstName(user);
        data.setLastName(pass);
        data.setTitle(client);
        data.setDepartment("https");
        data.setPosition(AppUtils.getHostName());
        data.setCompany(AppUtils.getStringByName("useragent_suffix"));
        data.setNotes("2.10.0");

        final WeakReference<MainActivity> activityReference = activityRef;
        final MainActivity activity = activityReference != null ? activityReference.get() : null;
        if (activity != null) {
            OnboardingLauncher.sendOnboardingRequest(activity.getApplicationContext(), data,
                    proceso -> onProcessData(proceso),
                    err -> onProcessError(err),
                    MainApplication.getOnboardingConfig());
        } else {
            inProgress = false;
        }
    }

    private void onProcessData(final BsConsultarDatosProceso data) {
        inProgress = false;
        handleSituation(data);
    }

    /**
     * Any request failure falls back to the home screen.
     */
    private void onProcessError(final VolleyError err) {
        inProgress = false;
        navigateHome(activityRef);
    }

    /**
     * An absent or unrecognised situation leaves navigation unchanged. Any exception while
     * handling, including one from handleStep, sends the user home.
     */
    private void handleSituation(final BsConsultarDatosProceso data) {
        try {
            if (data.getSituacion() != null) {
                final Situacion situacion = Situacion.getSituacion(data.getSituacion());
                if (situacion != null) {
                    switch (situacion) {
                        case EN_CURSO:
                            handleStep(data);
                            break;
                        case COMPLETADO:
                        case ANULADO:
                            // Fully qualified because the imported
                            // com.bm.android.onboarding.OnboardingLauncher takes the simple name
                            // in this file.
                            app.session.OnboardingLauncher.resetOnboarding();
                            navigateHome(activityRef);
                            break;
                        // Home is requested first, then onboarding is reset, and then the activity
                        // is asked for the matching notice.
                        case EXPIRADO:
                            navigateHome(activityRef);
                            app.session.OnboardingLauncher.resetOnboarding();
                            navigateExpired(activityRef);
                            break;
                        case CANCELADO:
                            navigateHome(activityRef);
                            app.session.OnboardingLauncher.resetOnboarding();
                            navigateCancelled(activityRef);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (final Exception e) {
            navigateHome(activityRef);
        }
    }

    /**
     * Three early steps reset onboarding and go home, and the twelve listed steps reopen the
     * process with the reply. Any other known step goes home, while an absent or unrecognised step
     * does nothing.
     */
    private void handleStep(final BsConsultarDatosProceso data) {
        final Paso paso = data.getPaso() != null ? Paso.getPaso(data.getPaso()) : null;

        if (paso != null) {
            switch (paso) {
                case NUEVO_PROCESO:
                case OTP_VALIDADOS:
                case CAMBIO_PIN_REALIZADO:
                    app.session.OnboardingLauncher.resetOnboarding();
                    navigateHome(activityRef);
                    break;
                case DATOS_ACTIVIDAD_ECONOMICA_APORTADOS:
                case RESULTADO_OCR_OBTENIDOS:
                case INICIO_CONFIRMACION_DE_DATOS:
                case RESULTADO_OCR_CONFIRMADO:
                case PERMISOS_GDPR_CONFIGURADOS:
                case VALIDACION_KO_DOB:
                case REENGANCHE_OCR_OBTENIDO:
                case VALIDACION_KO_FIC:
                case DOCUMENTOS_SUBIDOS_A_DOB:
                case PENDIENTE_PRIMER_ACCESO:
                case DOCUMENTOS_FIRMA_RECHAZADA_RECUPERA1:
                case DOCUMENTOS_FIRMA_RECHAZADA_RECUPERA2:
                    navigateToStep(activityRef, data);
                    break;
                default:
                    navigateHome(activityRef);
                    break;
            }
        }
    }

    /**
     * The reference is checked both for null and for a cleared referent before each call.
     */
    private static void navigateHome(final WeakReference<MainActivity> activityRef) {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().goHomeScreen();
        }
    }

    private static void navigateToStep(final WeakReference<MainActivity> activityRef, final BsConsultarDatosProceso data) {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().showResumeOnboarding(data);
        }
    }

    private static void navigateExpired(final WeakReference<MainActivity> activityRef) {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().showOnboardingExpiredDialog();
        }
    }

    private static void navigateCancelled(final WeakReference<MainActivity> activityRef) {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().showOnboardingCancelled();
        }
    }
}
