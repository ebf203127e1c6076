/*
 * Logs the user out when a command triggers it. It either hands off to a configured
 * AutoLogoutAction on the main thread, or shows a non-cancelable dialog that counts down and then
 * finishes the Activity and kills the process. The enabled field acts as a latch: the first
 * triggerLogout sets it, and later calls do nothing until disable clears it or the dialog path
 * finds the Activity already finishing. The dialog path only works when the injected context is an
 * Activity, and all UI work is posted to the main looper.
 */
package com.dortevik.revelocksdklib.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dortevik.revelocksdklib.AutoLogoutAction;
import com.dortevik.revelocksdklib.utils.ProcessKiller;
import com.dortevik.revelocksdklib.utils.di.Inject;
import com.dortevik.revelocksdklib.utils.di.Injectable;

import java.util.Locale;

@Injectable
class LogoutCountermeasure implements CommandHandler {
    private static final String ALERT_TITLE = "Security alert";
    private static final String ALERT_MESSAGE_FORMAT =
            "Sorry, you are going to be logged out for security reasons.\n\nClosing application in %d seconds.";

    public static final int LOGOUT_COUNTDOWN_SECONDS = 5;

    private final Context context;
    private final ProcessKiller sessionManager;
    private final SdkLogger logger;

    private AutoLogoutAction logoutAction;
    private boolean enabled = false;

    @Inject
    public LogoutCountermeasure(Context appContext, ProcessKiller processKiller) {
        this.context = appContext;
        this.sessionManager = processKiller;
        this.logger = new SdkLogger(this);
    }

    private String buildMessage(int remainingTime) {
        return String.format(Locale.ENGLISH, ALERT_MESSAGE_FORMAT, remainingTime);
    }

    /**
     * Each step posts the next one a second later with the count reduced by one. Starting from 5,
     * the dialog shows 4, 3, 2, 1 and 0 over five seconds, and logoutNow runs at 0. No step checks
     * enabled, so disable does not stop a countdown that is already running.
     */
    private void startCountdown(final AlertDialog alertDialog, final int time) {
        runDelayed(new Runnable() {
            @Override
            public void run() {
                int nextTime = time - 1;
                alertDialog.setMessage(buildMessage(nextTime));
                if (nextTime == 0) {
                    logoutNow();
                } else {
                    startCountdown(alertDialog, nextTime);
                }
            }
        }, 1000);
    }

    private void runOnMainThread(Runnable r) {
        runDelayed(r, 0);
    }

    /**
     * Creates a new Handler on the main looper each time. A delay of 0 uses post, so the runnable
     * runs after any work already queued there.
     */
    private void runDelayed(Runnable r, int delay) {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (delay > 0) {
            handler.postDelayed(r, delay);
        } else {
            handler.post(r);
        }
    }

    private boolean isActivityAlive() {
        // The cast is reached only after showLogoutDialog has checked that the context is an
        // Activity.
        return !((Activity) context).isFinishing();
    }

    private void showLogoutDialog() {
        // Returns without clearing enabled, so later triggers are ignored until disable is called.
        if (!(context instanceof Activity)) {
            // There is no Activity, it is not posible to show the Alert Dialog
            return;
        }
        if (!isActivityAlive()) {
            // Activity is already finishing
            enabled = false;
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog alertDialog = createAlertDialog();
                startCountdown(alertDialog, LOGOUT_COUNTDOWN_SECONDS);
            }
        });
    }

    private AlertDialog createAlertDialog() {
    // Creates and sets up the alert dialog
        return new AlertDialog.Builder(context)
                .setTitle(ALERT_TITLE)
                .setMessage(buildMessage(LOGOUT_COUNTDOWN_SECONDS))
                .setCancelable(false)
                .show();
    }

    private void logoutNow() {
        sessionManager.finishAndKill((Activity) context);
    }

    /**
     * If an AutoLogoutAction is configured, the logout is delegated to it. Otherwise an alert
     * dialog with a countdown is shown and the process is killed when the countdown ends.
     */
    @Override
    public void triggerLogout() {
        if (!enabled) {
            enabled = true;
            if (logoutAction == null) {
                showLogoutDialog();
                logger.supportInfo("Fallback logout executed");
            } else {
            // Delegates the logout action if the developer configured a AutoLogoutAction.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread. The returned boolean only chooses which message
                        // is logged.
                        boolean result = logoutAction.logout();
                        if (result) {
                            logger.supportInfo("Fallback logout executed successfully");
                        } else {
                            logger.supportInfo("AutoLogout action returned false");
                        }
                    }
                });
            }
        }
    }

    public void setLogoutAction(AutoLogoutAction logoutAction) {
        this.logoutAction = logoutAction;
    }

    @Override
    public void disable() {
        enabled = false;
        logger.supportInfo("Countermeasure disabled");
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
