package app.session;

public class RetryLockSettings extends LockSettingsBase {
    private int retryCount = PreferenceStore.get(PreferenceKeys.loginRetryCount, 4);
    private long retryWindowMs = PreferenceStore.get(PreferenceKeys.loginRetryTime, 120000L);
    private long blockDurationMs = PreferenceStore.get(PreferenceKeys.loginRetryWait, 300000L);
    private String messageEs = PreferenceStore.get(PreferenceKeys.loginRetryMessageEs, "Se ha detectado un número inusual de accesos. Vuelve a intentarlo pasados unos minutos. Gracias");
    private String messageEu = PreferenceStore.get(PreferenceKeys.loginRetryMessageEu, "Ezohiko sarbide-kopuru bat detektatu da. Saiatu berriro minutu batzuk geroago. Eskerrik asko");

    public RetryLockSettings() {
        super();
        applySessionKey(parseSessionKey(loadSessionKey()));
    }

    private String loadSessionKey() {
        return PreferenceStore.get(PreferenceKeys.loginRetryList, null);
    }

    @Override
    public void setBlockDuration(long millis) {
        if (millis != blockDurationMs) {
            blockDurationMs = millis;
            PreferenceStore.put(PreferenceKeys.loginRetryWait, blockDurationMs);
        }
    }

    @Override
    protected void setMessageEs(String text) {
        if (text != null && !text.equals(messageEs)) {
            messageEs = text;
            PreferenceStore.put(PreferenceKeys.loginRetryMessageEs, messageEs);
        }
    }

    @Override
    protected void setMessageEu(String text) {
        if (text != null && !text.equals(messageEu)) {
            messageEu = text;
            PreferenceStore.put(PreferenceKeys.loginRetryMessageEu, messageEu);
        }
    }

    @Override
    protected void setRetryCount(int count) {
        if (count != retryCount) {
            retryCount = count;
            PreferenceStore.put(PreferenceKeys.loginRetryCount, retryCount);
        }
    }

    @Override
    protected void setRetryWindow(long millis) {
        if (millis != retryWindowMs) {
            retryWindowMs = millis;
            PreferenceStore.put(PreferenceKeys.loginRetryTime, retryWindowMs);
        }
    }

    @Override
    protected void saveUnlockTime(long time) {
        PreferenceStore.put(PreferenceKeys.loginWaitUntilRetries, time);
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
        PreferenceStore.put(PreferenceKeys.loginRetryList, key);
    }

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
