package com.dortevik.revelocksdklib.utils;

import android.app.Activity;
import android.os.Process;

/**
 * Ends the application: closes the activity task and kills the process.
 */
public class ProcessKiller {

    public void finishAndKill(Activity activity) {
        activity.finishAffinity();
        Process.killProcess(Process.myPid());
    }
}
