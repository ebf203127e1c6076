/*
 * Supplies LockSettingsBase with the retry-lock parameters and persists each one in
 * PreferenceStore. Fields start from stored values, or from defaults of 4 repeats, a 120000 ms
 * window and a 300000 ms wait. Each setter writes only when the value differs. The constructor
 * restores the saved timestamp list; the unlock time lives under its own key, written by waitUntil
 * and read by getUnlockTime.
 */
package app.session;

public class RetryLockSettings extends LockSettingsBase {
    private int retryCount = PreferenceStore.get(PreferenceKeys.loginRetryCount, 4);
    private long retryWindowMs = PreferenceStore.get(PreferenceKeys.loginRetryTime, 120000L);
    private long blockDurationMs = PreferenceStore.get(PreferenceKeys.loginRetryWait, 300000L);
    private String messageEs = PreferenceStore.get(PreferenceKeys.loginRetryMessageEs, "Se ha detectado un número inusual de accesos. Vuelve a intentarlo pasados unos minutos. Gracias");
    private String messageEu = PreferenceStore.get(PreferenceKeys.loginRetryMessageEu, "Ezohiko sarbide-kopuru bat detektatu da. Saiatu berriro minutu batzuk geroago. Eskerrik asko");

    public RetryLockSettings() {
        super();
        // Field initialisers run after super() and before this line, so the stored parameters are
        // already loaded when the timestamps are set.
        setTimestamps(parseTimestamps(loadSessionKey()));
    }

    private String loadSessionKey() {
        return PreferenceStore.get(PreferenceKeys.loginRetryList, null);
    }

    @Override
    public void setWaitTime(long millis) {
        if (millis != blockDurationMs) {
            blockDurationMs = millis;
            PreferenceStore.put(PreferenceKeys.loginRetryWait, blockDurationMs);
        }
    }

    @Override
    protected void setMensajeEs(String text) {
        // Null is ignored, so a missing server message keeps the stored or default text.
        if (text != null && !text.equals(messageEs)) {
            messageEs = text;
            PreferenceStore.put(PreferenceKeys.loginRetryMessageEs, messageEs);
        }
    }

    @Override
    protected void setMensajeEu(String text) {
        if (text != null && !text.equals(messageEu)) {
            messageEu = text;
            PreferenceStore.put(PreferenceKeys.loginRetryMessageEu, messageEu);
        }
    }

    @Override
    protected void setRepeticiones(int count) {
        if (count != retryCount) {
            retryCount = count;
            PreferenceStore.put(PreferenceKeys.loginRetryCount, retryCount);
        }
    }

    @Override
    protected void setTiempo(long millis) {
        if (millis != retryWindowMs) {
            retryWindowMs = millis;
            PreferenceStore.put(PreferenceKeys.loginRetryTime, retryWindowMs);
        }
    }

    @Override
    protected void waitUntil(long time) {
        PreferenceStore.put(PreferenceKeys.loginWaitUntilRetries, time);
    }

    @Override
    protected long getWaitTime() {
        return blockDurationMs;
    }

    @Override
    protected int getRepeticiones() {
        return retryCount;
    }

    @Override
    protected long getTiempo() {
        return retryWindowMs;
    }

    @Override
    protected void saveTimestamps(String key) {
        PreferenceStore.put(PreferenceKeys.loginRetryList, key);
    }

    /**
     * Returns 0 when no lock was ever written, which checkLock treats as unlocked.
     */
    public long getUnlockTime() {
        return PreferenceStore.get(PreferenceKeys.loginWaitUntilRetries, 0L);
    }

    protected String getMessageEs() {
        return messageEs;
    }

    protected String getMessageEu() {
        return messageEu;
    }
}
