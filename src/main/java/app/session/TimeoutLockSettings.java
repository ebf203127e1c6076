/*
 * Mirrors the retry settings for the timeout lock, using its own preference keys so the two locks
 * keep separate state. Defaults are 2 repeats, a 120000 ms window and a 300000 ms wait. A loaded
 * field is replaced only by a different value, which is written back at once. The constructor
 * restores the saved timestamp list, and the unlock time is kept under a separate key.
 */
package app.session;

public class TimeoutLockSettings extends LockSettingsBase {
    private int retryCount = PreferenceStore.get(PreferenceKeys.loginTimeoutCount, 2);
    private long retryWindowMs = PreferenceStore.get(PreferenceKeys.loginTimeoutTime, 120000L);
    private long blockDurationMs = PreferenceStore.get(PreferenceKeys.loginTimeoutWait, 300000L);
    private String messageEs = PreferenceStore.get(PreferenceKeys.loginTimeoutMessageEs, "Estamos trabajando para darte un mejor servicio. Vuelve a intentarlo pasados unos minutos. Gracias");
    private String messageEu = PreferenceStore.get(PreferenceKeys.loginTimeoutMessageEu, "Lanean ari gara zuri zerbitzu hobea emateko. Saiatu berriro minutu batzuk geroago. Eskerrik asko");

    public TimeoutLockSettings() {
        super();
        // The field initialisers have already run after super(), so the parsed timestamps land on
        // an object whose parameters are loaded.
        setTimestamps(parseTimestamps(loadSessionKey()));
    }

    private String loadSessionKey() {
        return PreferenceStore.get(PreferenceKeys.loginTimeoutList, null);
    }

    @Override
    public void setWaitTime(long millis) {
        if (millis != blockDurationMs) {
            blockDurationMs = millis;
            PreferenceStore.put(PreferenceKeys.loginTimeoutWait, blockDurationMs);
        }
    }

    @Override
    protected void setMensajeEs(String text) {
        if (text != null && !text.equals(messageEs)) {
            messageEs = text;
            PreferenceStore.put(PreferenceKeys.loginTimeoutMessageEs, messageEs);
        }
    }

    @Override
    protected void setMensajeEu(String text) {
        // A null or unchanged text is skipped without touching storage.
        if (text != null && !text.equals(messageEu)) {
            messageEu = text;
            PreferenceStore.put(PreferenceKeys.loginTimeoutMessageEu, messageEu);
        }
    }

    @Override
    protected void setRepeticiones(int count) {
        if (count != retryCount) {
            retryCount = count;
            PreferenceStore.put(PreferenceKeys.loginTimeoutCount, retryCount);
        }
    }

    @Override
    protected void setTiempo(long millis) {
        if (millis != retryWindowMs) {
            retryWindowMs = millis;
            PreferenceStore.put(PreferenceKeys.loginTimeoutTime, retryWindowMs);
        }
    }

    @Override
    protected void waitUntil(long time) {
        PreferenceStore.put(PreferenceKeys.loginWaitUntilTimeouts, time);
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
        PreferenceStore.put(PreferenceKeys.loginTimeoutList, key);
    }

    /**
     * Returns 0 by default; checkLock blocks only when this value exceeds the current time.
     */
    public long getUnlockTime() {
        return PreferenceStore.get(PreferenceKeys.loginWaitUntilTimeouts, 0L);
    }

    protected String getMessageEs() {
        return messageEs;
    }

    protected String getMessageEu() {
        return messageEu;
    }
}
