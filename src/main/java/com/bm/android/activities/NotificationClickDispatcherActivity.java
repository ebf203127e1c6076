/*
 * Handles a tap on a notification: if the app is in the background it starts MainActivity with the
 * same extras, and if a Notificacion is attached it polls on a timer, dispatching it through
 * MyFcmListenerService while the app is in the foreground. Two static flags link it to outside
 * code: setFinishRequested(true) stops polling and finishes this activity, and notificationActive,
 * read through isNotificationIdle, stays true until the poll gives up. The flags are static, so
 * every instance shares them.
 */
package com.bm.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bm.android.MainApplication;
import com.bm.android.models.Notificacion;
import com.bm.android.network.services.push.MyFcmListenerService;

import java.util.Timer;
import java.util.TimerTask;

public class NotificationClickDispatcherActivity extends Activity {

    /**
     * Set true when polling starts; within this class it is cleared only on timeout.
     */
    private static boolean notificationActive = false;
    private static boolean finishRequested = false;

    public static boolean isNotificationIdle() {
        return !notificationActive;
    }

    public static void setFinishRequested(boolean finish) {
        finishRequested = finish;
    }

    public static void setNotificationActive(boolean active) {
        notificationActive = active;
    }

    /**
     * Inner class so the task can finish the enclosing activity.
     */
    private class NotificationPollTask extends TimerTask {

        private final Notificacion notification;
        private int ticks;

        public NotificationPollTask(Notificacion notification) {
            this.notification = notification;
            // Starts at 1 and is incremented first, so run n sees n+1; the timeout is hit on run
            // 15, about 14.25 s after scheduling, unless a dispatch or finish branch ran on that
            // tick.
            this.ticks = 1;
        }

        @Override
        public void run() {
            ticks++;
            if (MainApplication.isInForeground() && !finishRequested) {
                // While the app stays in the foreground this repeats every tick until
                // finishRequested turns true, and the timeout is never checked.
                MyFcmListenerService.dispatchNotification(notification);
            } else if (NotificationClickDispatcherActivity.finishRequested) {
                // Reset so the next notification starts with a clear flag; notificationActive
                // stays true on this branch.
                NotificationClickDispatcherActivity.setFinishRequested(false);
                cancel();
                NotificationClickDispatcherActivity.this.finish();
            } else if (ticks > 15) { // Pasados 15 seg, damos la notificacion por perdida.
                NotificationClickDispatcherActivity.setFinishRequested(false);
                NotificationClickDispatcherActivity.setNotificationActive(false);
                cancel();
                NotificationClickDispatcherActivity.this.finish();
            } else {
                // Dejamos continuar
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null && getIntent().getExtras() != null) {

            Bundle extras = getIntent().getExtras();

            if (!MainApplication.isInForeground()) {
                try {
                    Intent appPrincipalIntent = new Intent(this.getApplicationContext(), MainActivity.class);
                    // All extras, notification included, travel to MainActivity.
                    if (extras != null) appPrincipalIntent.putExtras(extras);

                    appPrincipalIntent.setAction(Intent.ACTION_MAIN);
                    appPrincipalIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK is required because the intent is started with the application
                    // context.
                    appPrincipalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(appPrincipalIntent);
                } catch (Exception e) {
                }
            }

            if (extras != null && extras.containsKey("NOTIFIACION_KEY")) {
                Notificacion notificacion = extras.getParcelable("NOTIFIACION_KEY");

                // Cleared before scheduling so a request left from an earlier notification does
                // not end this poll at once.
                setFinishRequested(false);
                // The Timer below uses a daemon thread, so run and its finish calls happen off the
                // main thread, first after 250 ms, then every 1000 ms.
                setNotificationActive(true);
                // Empezamos a consumir la notificación cada segundo, tras 250 ms
                new Timer(true).scheduleAtFixedRate(new NotificationPollTask(notificacion),
                        250, 1000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
