package app.session;

public class TimeoutLockSettings extends LockSettingsBase {
    private int retryCount = PreferenceStore.get(PreferenceKeys.loginTimeoutCount, 2);
    private long retryWindowMs = PreferenceStore.get(PreferenceKeys.loginTimeoutTime, 120000L);
    private long blockDurationMs = PreferenceStore.get(PreferenceKeys.loginTimeoutWait, 300000L);
    private String messageEs = PreferenceStore.get(PreferenceKeys.loginTimeoutMessageEs, "Estamos trabajando para darte un mejor servicio. Vuelve a intentarlo pasados unos minutos. Gracias");
    private String messageEu = PreferenceStore.get(PreferenceKeys.loginTimeoutMessageEu, "Lanean ari gara zuri zerbitzu hobea emateko. Saiatu berriro minutu batzuk geroago. Eskerrik asko");

    public TimeoutLockSettings() {
        super();
        applySessionKey(parseSessionKey(loadSessionKey()));
    }

    private String loadSessionKey() {
        return PreferenceStore.get(PreferenceKeys.loginTimeoutList, null);
    }

    @Override
    public void setBlockDuration(long millis) {
        if (millis != blockDurationMs) {
            blockDurationMs = millis;
            PreferenceStore.put(PreferenceKeys.loginTimeoutWait, blockDurationMs);
        }
    }

    @Override
    protected void setMessageEs(String text) {
        if (text != null && !text.equals(messageEs)) {
            messageEs = text;
            PreferenceStore.put(PreferenceKeys.loginTimeoutMessageEs, messageEs);
        }
    }

    @Override
    protected void setMessageEu(String text) {
        if (text != null && !text.equals(messageEu)) {
            messageEu = text;
            PreferenceStore.put(PreferenceKeys.loginTimeoutMessageEu, messageEu);
        }
    }

    @Override
    protected void setRetryCount(int count) {
        if (count != retryCount) {
            retryCount = count;
            PreferenceStore.put(PreferenceKeys.loginTimeoutCount, retryCount);
        }
    }

    @Override
    protected void setRetryWindow(long millis) {
        if (millis != retryWindowMs) {
            retryWindowMs = millis;
            PreferenceStore.put(PreferenceKeys.loginTimeoutTime, retryWindowMs);
        }
    }

    @Override
    protected void saveUnlockTime(long time) {
        PreferenceStore.put(PreferenceKeys.loginWaitUntilTimeouts, time);
    }

    @Override
    protected long getBlockDuration() {
        return blockDurationMs;
    }

    @Override
    protected int getRetryCount() {
        return retryCount;
    }

    @Override
    protected long getRetryWindow() {
        return retryWindowMs;
    }

    @Override
    protected void saveSessionKey(String key) {
        PreferenceStore.put(PreferenceKeys.loginTimeoutList, key);
    }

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
