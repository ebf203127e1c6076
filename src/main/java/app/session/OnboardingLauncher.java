package app.session;

import androidx.fragment.app.FragmentActivity;

import app.base.AddressForm;
import app.cnae.ErrorCodes;
import app.cnae.OnboardingUtils;
import app.dialog.DialogBuilder;

import com.bm.android.MainApplication;
import com.bm.android.onboarding.models.beans.BsConsultarDatosProceso;
import com.kutxabank.android.R;

/**
 * Orquesta el arranque del módulo de Onboarding de cualquiera de sus puntos de entrada.
 */
public final class OnboardingLauncher {

    /** Compila los datos del cliente y arranca el onboarding con el proceso indicado (puede ser null). */
    public static void openOnboarding(FragmentActivity activity, BsConsultarDatosProceso proceso) {
        String idioma = LanguageProvider.getCurrentLanguage();
        new StringBuilder().append("Abriendo Onboarding - idioma: ").append(idioma);

        AddressForm cliente = new AddressForm();
        cliente.setLanguage(idioma);
        // The field names do not match their contents: each field receives an app or device value
        // instead of address data.
        cliente.setStreet("pro");
        cliente.setCity(activity.getPackageName());
        cliente.setZipCode("2.10.0");
        cliente.setState(AppUtils.getAppId());
        cliente.setCountry(AppUtils.getDeviceUuid());
        cliente.setPhone(AppUtils.getStringByName("useragent_suffix"));
        cliente.setEmail("https");
        cliente.setWebsite(AppUtils.getHostName());

        com.bm.android.onboarding.OnboardingLauncher.launch(activity, cliente, proceso);
        com.bm.android.onboarding.OnboardingLauncher.initAnalytics(MainApplication.getAppContext());
    }

    /** Resetea el estado del onboarding delegando en el módulo. */
    public static void resetOnboarding() {
        OnboardingUtils.initWithCallback(MainApplication.getBus());
    }

    /** Indica si la URL recibida por deeplink corresponde al onboarding. */
    public static boolean isOnboardingDeepLink(String appUrl) {
        // The prefix includes the trailing slash; the process id is whatever follows the last
        // slash.
        return appUrl != null && appUrl.startsWith("kutxabank://onboarding/");
    }

    /** Extrae el último segmento de un deeplink de onboarding como posible número de proceso. */
    private static String extraePidDeDeeplink(String deepLink) {
        try {
            // With no slash, lastIndexOf returns -1 and the whole string is returned. A trailing
            // slash yields "", which the caller rejects. A null link returns null.
            return deepLink.substring(deepLink.lastIndexOf("/") + 1);
        } catch (Exception e) {
            return null;
        }
    }

    /** Valida un deeplink de onboarding contra el proceso guardado: si el identificador coincide,
     *  arranca el onboarding; si no, muestra un aviso.
     * @return true si el deeplink es válido y el onboarding se ha lanzado. */
    public static boolean handleDeepLink(FragmentActivity activity, String deepLink) {
        String pid = extraePidDeDeeplink(deepLink);
        String pidPropio = PreferenceStore.get(ErrorCodes.processId, null);
        new StringBuilder().append("PID DeepLink: ").append(pid);

        // A blank id is rejected, and equals returns false when no id is stored.
        if (pid != null && !pid.trim().isEmpty() && pid.equals(pidPropio)) {
            openOnboarding(activity, null);
            return true;
        }

        // The dialog cannot be dismissed by touching outside it.
        new DialogBuilder<>()
                .setTitleRes(R.string.dialog_proceso_onboarding_no_coincide_titulo)
                .setBodyRes(R.string.dialog_proceso_onboarding_no_coincide_cuerpo)
                .setPositiveRes(R.string.general_OK)
                .setCanceledOnTouchOutside(false)
                .build()
                .show(activity.getSupportFragmentManager(), null);
        return false;
    }

    /** Indica si hay un identificador de proceso de onboarding guardado (onboarding en curso). */
    public static boolean hasStoredProcessId() {
        // Any stored value, including an empty string, counts as a process in progress.
        return PreferenceStore.get(ErrorCodes.processId, null) != null;
    }

    /** Indica si el onboarding está habilitado. */
    public static boolean isOnboardingEnabled() {
        return true;
    }
}
