package app.callback;

import analytics.AnalyticsKeys;

import app.mapping.ValueCallback2;

public final class CallbackHolder {
    private static ValueCallback2<AnalyticsKeys> listener;

    public static ValueCallback2<AnalyticsKeys> getListener() {
        return listener;
    }

    public static void setListener(ValueCallback2<AnalyticsKeys> listener2) {
        listener = listener2;
    }
}
