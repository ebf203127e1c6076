package com.dortevik.revelocksdklib.services;

import android.util.Log;

/**
 * Logs the SDK's support messages under the tag "DortevikSdk", tagged with the class that logs them.
 * Levels follow {@code adb shell setprop log.tag.DortevikSdk LEVEL}.
 */
class SdkLogger {
    private static final String TAG = "DortevikSdk";

    private final String owner;

    SdkLogger(Object owner) {
        this.owner = owner.getClass().getSimpleName();
    }

    void supportInfo(String format, Object... args) {
        if (isInfoEnabled()) {
            Log.i(TAG, owner + ": " + String.format(format, args));
        }
    }

    static boolean isVerboseEnabled() {
        return Log.isLoggable(TAG, Log.VERBOSE);
    }

    static boolean isInfoEnabled() {
        return Log.isLoggable(TAG, Log.INFO);
    }

    static boolean isErrorEnabled() {
        return Log.isLoggable(TAG, Log.ERROR);
    }
}
