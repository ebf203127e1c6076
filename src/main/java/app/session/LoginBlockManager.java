/*
 * Gates login attempts behind two persisted locks, one for retries and one for timeouts, each
 * backed by its own settings object. checkLock consults the retry lock first and the timeout lock
 * only when that one is clear. On a block it shows a wait dialog with the remaining time and sends
 * one analytics event per block. initLogins fetches server limits, and applyLoginControl validates
 * both sets and configures both locks or neither.
 */
package app.session;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.android.volley.VolleyError;
import com.bm.android.MainApplication;
import com.bm.android.models.beans.BsControlLogins;
import com.bm.android.models.beans.ParametrosXYZ;
import com.kutxabank.android.R;

import java.nio.charset.StandardCharsets;

import app.dialog.WaitDialog;
import app.service.LoginControlService;

public final class LoginBlockManager {
    /**
     * Built when the class is initialised; their field initialisers load their values from
     * PreferenceStore.
     */
    private static final RetryLockSettings retryLock = new RetryLockSettings();
    private static final TimeoutLockSettings timeoutLock = new TimeoutLockSettings();

    /**
     * Unlock times are epoch millis, and the default of 0 means no lock. Example: an unlock at now
     * + 90000 returns true and shows a dialog told that 90000 ms remain.
     */
    public static boolean checkLock(FragmentManager manager) {
        long now = System.currentTimeMillis();
        long retryUntil = retryLock.getUnlockTime();

        if (retryUntil > now) {
            trackBlock(MainApplication.getAppContext().getString(R.string.label_login_bloqueo_reintentos), retryUntil);
            showWaitDialog(manager, pickRetryMessage(), retryUntil - now);
            return true;
        }

        long timeoutUntil = timeoutLock.getUnlockTime();
        if (timeoutUntil > now) {
            trackBlock(MainApplication.getAppContext().getString(R.string.label_login_bloqueo_timeouts), timeoutUntil);
            showWaitDialog(manager, pickTimeoutMessage(), timeoutUntil - now);
            return true;
        }

        return false;
    }

    public static void resetRetry() {
        retryLock.removeLastTimestamp();
    }

    public static void initLogins() {
        LoginControlService.getInstance().fetchLoginControls(
                beLogins -> applyLoginControl(beLogins),
                error -> onLoginControlError(error));
    }

    private static void onLoginControlError(final VolleyError error) {
        // Keep default login control values
    }

    /**
     * Uses the Eu text only when the current language is "eu"; every other language gets the Es
     * text.
     */
    private static String pickRetryMessage() {
        return "eu".equals(LanguageProvider.getCurrentLanguage()) ? retryLock.getMessageEu() : retryLock.getMessageEs();
    }

    public static String pickTimeoutMessage() {
        return "eu".equals(LanguageProvider.getCurrentLanguage()) ? timeoutLock.getMessageEu() : timeoutLock.getMessageEs();
    }

    /**
     * Both parameter sets must pass isValid; otherwise neither lock changes and the earlier values
     * stay in force.
     */
    private static void applyLoginControl(final BsControlLogins beLogins) {
        try {
            if (beLogins != null) {
                final ParametrosXYZ retries = new ParametrosXYZ();
                retries.setRepeticiones(beLogins.getReintentos());
                retries.setTiempo(beLogins.getReintentosTiempo());
                retries.setEspera(beLogins.getReintentosEspera());
                retries.setMensajeEs(fixEncoding(beLogins.getReintentosEs()));
                retries.setMensajeEu(fixEncoding(beLogins.getReintentosEu()));

                final ParametrosXYZ timeouts = new ParametrosXYZ();
                timeouts.setRepeticiones(beLogins.getTimeouts());
                timeouts.setTiempo(beLogins.getTimeoutsTiempo());
                timeouts.setEspera(beLogins.getTimeoutsEspera());
                timeouts.setMensajeEs(fixEncoding(beLogins.getTimeoutsEs()));
                timeouts.setMensajeEu(fixEncoding(beLogins.getTimeoutsEu()));

                if (isValid(retries) && isValid(timeouts)) {
                    retryLock.configure(retries);
                    timeoutLock.configure(timeouts);
                }
            }
        } catch (final Exception e) {
            // Ignore broken server control values
        }
    }

    /**
     * A null manager shows nothing; the remaining time is passed in milliseconds.
     */
    private static void showWaitDialog(final FragmentManager fm, final String text, final long delay) {
        if (fm != null) {
            final Bundle args = new Bundle();
            args.putString("extras_espera_dialog_mensaje", text);
            args.putLong("extras_espera_dialog_tiempo_restante", delay);
            final WaitDialog dialog = new WaitDialog();
            dialog.setArguments(args);
            dialog.show(fm, null);
        }
    }

    /**
     * Keyed by the unlock timestamp, so repeated checkLock calls during one block send the event
     * once. A new block has a new timestamp and is sent again.
     */
    private static void trackBlock(final String block, final long value) {
        final long lastBlock = PreferenceStore.get(PreferenceKeys.lastLoginBlockAnalytics, 0L);
        if (lastBlock != value) {
            AppUtils.trackAnalytics(MainApplication.getAppContext().getString(R.string.categoria_control_logins), MainApplication.getAppContext().getString(R.string.accion_evento_bloqueo_login), block, MainApplication.getAppContext().getString(R.string.screen_accesobm));
            PreferenceStore.put(PreferenceKeys.lastLoginBlockAnalytics, value);
        }
    }

    /**
     * Nothing is cleared here: a request is recorded on the retry lock, then its rate limit is
     * enforced.
     */
    public static void resetRetryState() {
        retryLock.registerRequest();
        retryLock.enforceRateLimit();
    }

    public static void resetTimeoutState() {
        timeoutLock.registerRequest();
        timeoutLock.enforceRateLimit();
    }

    /**
     * Accepted ranges are a repeat count of 0 to 50, a window of at least 0 and a wait of 0 to
     * 86,400,000 ms (24*60*60*1000, one day). A wait of 90,000,000 fails, and the whole update is
     * dropped.
     */
    public static boolean isValid(final ParametrosXYZ params) {
        return isValidRetries(params.getRepeticiones()) && isValidTime(params.getTiempo()) && isValidTimeRange(params.getEspera());
    }

    private static boolean isValidRetries(final int retries) {
        return retries >= 0 && retries <= 50;
    }

    private static boolean isValidTime(final long time) {
        return time >= 0;
    }

    private static boolean isValidTimeRange(final long delay) {
        return delay >= 0 && delay <= 24 * 60 * 60 * 1000;
    }

    /**
     * Re-reads text whose UTF-8 bytes were decoded as ISO-8859-1, so "Ã©" becomes "é". A null
     * input throws inside the try and comes back as null.
     */
    public static String fixEncoding(final String text) {
        try {
            return new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        } catch (final Exception e) {
            return text;
        }
    }
}
