/*
 * Tracks whether the device is marked secured and decides when to ask the user to verify it. Each
 * login attempt bumps a counter and stamps the notice date. needsVerification says yes while fewer
 * than three attempts are counted. After that it says yes only once 30 days have passed since the
 * last stamp and before a final date set on the second attempt. A change from secured to unsecured
 * is deferred through a PreferenceStore scheduled action instead of being written directly.
 */
package app.session;

import com.bm.android.models.beans.BsPerfil;

public final class SecureDeviceTracker {

    public static void scheduleCheck(final PreferenceStore.ScheduledAction action) {
        PreferenceStore.scheduleAction(PreferenceKeys.deviceSecured, () -> runIfPending(action));
    }

    private static void runIfPending(final PreferenceStore.ScheduledAction action) {
        runCallback(action);
    }

    public static void runCallback(final PreferenceStore.ScheduledAction action) {
        PreferenceStore.executeAction(action);
    }

    /**
     * Runs after incrementCount, so the final date is set when the count reaches 2, at 120 days (4
     * x 30) after that attempt.
     */
    private static void addConnection() {
        final long now = System.currentTimeMillis();
        PreferenceStore.put(PreferenceKeys.lastSecureNoticeDate, now);

        if (PreferenceStore.get(PreferenceKeys.unsecuredConnections, 0) == 2) {
            final long next = addMonths(now, 4);
            PreferenceStore.put(PreferenceKeys.finalSecureNoticeDate, next);
        }
    }

    /**
     * Only the secured-to-unsecured change waits for the scheduled action; every other combination
     * is stored at once.
     */
    public static void updateSecured(final BsPerfil profile) {
        final boolean current = PreferenceStore.get(PreferenceKeys.deviceSecured, false);
        if (current && !profile.isDispositivoSecurizado()) {
            scheduleCheck(() -> setSecured(profile));
        } else {
            PreferenceStore.put(PreferenceKeys.deviceSecured, profile.isDispositivoSecurizado());
        }
    }

    private static void setSecured(final BsPerfil profile) {
        PreferenceStore.put(PreferenceKeys.deviceSecured, profile.isDispositivoSecurizado());
    }

    public static void onLoginAttempt() {
        incrementCount();
        addConnection();
    }

    private static void incrementCount() {
        PreferenceStore.put(PreferenceKeys.unsecuredConnections, PreferenceStore.get(PreferenceKeys.unsecuredConnections, 0) + 1);
    }

    // A month is counted as 30 days
    private static long addMonths(final long base, final int months) {
        return base + months * 2592000000L;
    }

    /**
     * Any one of secured, tablet, portability rejected, or registered without a stored push token
     * stops the check. Example with 3 attempts, the last stamp on day 0 and the final date on day
     * 120: day 20 gives false, day 40 true and day 130 false. Each login attempt restamps the
     * date, so the 30 days count from the latest attempt.
     */
    public static boolean needsVerification() {
        final boolean secured = PreferenceStore.get(PreferenceKeys.deviceSecured, false);
        final boolean rejected = PreferenceStore.get(PreferenceKeys.portabilityRejected, false);
        final boolean tablet = AppUtils.isTablet();
        final boolean cachedPush = PreferenceStore.getString(PreferenceKeys.pushToken) != null;
        final boolean registered = PreferenceStore.get(PreferenceKeys.userRegisteredFlag, false);
        final boolean valid = !secured && !tablet && (cachedPush || !registered) && !rejected;

        if (!valid) {
            return false;
        }

        final int attempts = PreferenceStore.get(PreferenceKeys.unsecuredConnections, 0);
        if (attempts < 3) {
            return true;
        }

        long lastNotice = 0;
        try {
            lastNotice = PreferenceStore.get(PreferenceKeys.lastSecureNoticeDate, 0L);
        } catch (final Exception e) {
        }

        final long now = System.currentTimeMillis();
        final long next = addMonths(lastNotice, 1);

        // Means no upper bound when the final date was never set.
        long finalNotice = Long.MAX_VALUE;
        try {
            finalNotice = PreferenceStore.get(PreferenceKeys.finalSecureNoticeDate, Long.MAX_VALUE);
        } catch (final Exception e) {
        }

        return now >= next && now < finalNotice;
    }
}
