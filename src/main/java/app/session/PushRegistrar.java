/*
 * Keeps the device's Firebase push token in step with the server and builds the request beans that
 * carry it. A token from Firebase reaches onTokenRefresh, which registers it through
 * RegistrationClient only when a different token is already stored. On success the token moves to
 * pushToken; on failure it is parked in newPushToken. Other helpers fill beans from stored user
 * values and keep two dates 30 days ahead in PreferenceStore.
 */
package app.session;

import com.android.volley.VolleyError;
import com.bm.android.models.beans.BeActivarPushPrivado;
import com.bm.android.models.beans.BeMarcarComoLeido;
import com.bm.android.models.beans.BePushPublico;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import app.push.RegistrationClient;

public final class PushRegistrar {

    /**
     * The old token is sent along with the new one, and the callbacks record the outcome.
     */
    public static void register(final String token, final String oldToken) {
        new RegistrationClient().registerToken(token, oldToken,
                response -> onRegistered(token, response),
                error -> onRegisterFailed(token, error));
    }

    private static void onRegistered(final String token, final Void response) {
        saveToken(token);
    }

    /**
     * The new token is kept as newPushToken while pushToken keeps the old value.
     */
    private static void onRegisterFailed(final String token, final VolleyError error) {
        PreferenceStore.put(PreferenceKeys.newPushToken, token);
    }

    public static void saveToken(final String token) {
        PreferenceStore.put(PreferenceKeys.pushToken, token);
        PreferenceStore.put(PreferenceKeys.newPushToken, null);
    }

    /**
     * With no stored token (null or blank), the new one is only parked in newPushToken and nothing
     * is registered; an unchanged token does nothing.
     */
    public static void onTokenRefresh(final String token) {
        try {
            String logMessage = "onTokenRefresh -> Firebase Registration Token: " + token;

            final String oldToken = PreferenceStore.getString(PreferenceKeys.pushToken);

            if (oldToken == null || oldToken.trim().isEmpty()) {
                PreferenceStore.put(PreferenceKeys.newPushToken, token);
                return;
            }

            if (!oldToken.equals(token)) {
                register(token, oldToken);
            }
        } catch (final Exception e) {
        }
    }

    /**
     * A new token is fetched whether or not deletion succeeded, since handleTokenRetry ignores the
     * task's result.
     */
    public static void refreshSubscription() {
        final Task<Void> task = FirebaseMessaging.getInstance().deleteToken();
        task.addOnCompleteListener(completed -> handleTokenRetry(completed));
    }

    private static void handleTokenRetry(final Task<Void> task) {
        fetchToken();
    }

    public static void fetchToken() {
        final Task<String> task = FirebaseMessaging.getInstance().getToken();
        task.addOnCompleteListener(completed -> handleTokenResult(completed));
    }

    /**
     * A failed lookup ends here with nothing stored.
     */
    private static void handleTokenResult(final Task<String> task) {
        if (!task.isSuccessful()) {
            task.getException();
            return;
        }

        onTokenRefresh(task.getResult());
    }

    public static boolean hasToken() {
        return PreferenceStore.getString(PreferenceKeys.pushToken) != null;
    }

    public static BeActivarPushPrivado createActivationBean(final String token) {
        final BeActivarPushPrivado bean = new BeActivarPushPrivado();
        bean.setTokenPush(token);
        return bean;
    }

    public static BePushPublico createPublicBean(final String token) {
        return createPublicBeanWithOld(token, null);
    }

    /**
     * A null token or old token leaves that bean field unset. The rest is filled from the stored
     * user code, registered user, current language and device info.
     */
    public static BePushPublico createPublicBeanWithOld(final String token, final String oldToken) {
        final BePushPublico bean = new BePushPublico();
        if (token != null) {
            bean.setTokenPush(token);
        }
        bean.setNumeroCliente(PreferenceStore.getString(PreferenceKeys.userCode));
        bean.setIdioma(LanguageProvider.getCurrentLanguage());
        bean.setDni(PreferenceStore.getString(PreferenceKeys.registeredUser));

        bean.setDatosDispositivo(AppUtils.buildDeviceInfo());

        if (oldToken != null) {
            bean.setTokenPushViejo(oldToken);
        }
        return bean;
    }

    public static BeMarcarComoLeido createReadBean(final String id) {
        final BeMarcarComoLeido bean = new BeMarcarComoLeido();
        bean.setNumeroCliente(PreferenceStore.getString(PreferenceKeys.userCode));
        bean.setUsuario(PreferenceStore.getString(PreferenceKeys.registeredUser));
        bean.setIdioma(LanguageProvider.getCurrentLanguage());
        bean.setIdentificadorAviso(id);
        bean.setDatosDispositivo(AppUtils.buildDeviceInfo());
        return bean;
    }

    public static void extendExpiry() {
        // 1000*60*60*24 is 86,400,000 as an int, then *30L gives 2,592,000,000 ms (30 days) as a
        // long, with no int overflow.
        final long expiryTime = System.currentTimeMillis() + (1000 * 60 * 60 * 24 * 30L);
        PreferenceStore.put(PreferenceKeys.notificationActivationDate, expiryTime);
    }

    public static void extendOldExpiry() {
        final long expiryTime = System.currentTimeMillis() + (1000 * 60 * 60 * 24 * 30L);
        PreferenceStore.put(PreferenceKeys.pushMaintenanceDate, expiryTime);
    }

    public static void clearExpiry() {
        PreferenceStore.remove(PreferenceKeys.notificationActivationDate);
    }

    /**
     * A missing date reads as 0, so it counts as expired. If reading fails, a new date 30 days
     * ahead is stored and false is returned.
     */
    public static boolean isExpired() {
        boolean expired = false;
        try {
            final Long expiryTime = PreferenceStore.get(PreferenceKeys.pushMaintenanceDate, 0L);
            expired = System.currentTimeMillis() > expiryTime;
        } catch (final Exception e) {
            extendOldExpiry();
        }
        return expired;
    }
}
