// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which no registry here serves and whose
// servers can't be reached: it hands out a random registration token kept per installation until it is deleted, tells
// the app's messaging service of each new token, and, as the push servers would, delivers a message sent to that token.
package com.google.firebase.messaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.bm.android.MainApplication;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class FirebaseMessaging {
    static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    static final String EXTRA_TOKEN = "token";
    private static final String PREFS = "fcm_stand_in";
    private static final String KEY_TOKEN = "token";
    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    private static Context context() {
        return MainApplication.getAppContext();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public Task<String> getToken() {
        String token = prefs().getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString(KEY_TOKEN, token).apply();
            startService(new Intent(ACTION_NEW_TOKEN).putExtra(EXTRA_TOKEN, token));
        }
        return Tasks.forResult(token);
    }

    public Task<Void> deleteToken() {
        prefs().edit().remove(KEY_TOKEN).apply();
        return Tasks.forResult(null);
    }

    /**
     * The push servers' side: a data message sent to token reaches the app's messaging service when token is this
     * installation's current one. Whether it was delivered.
     */
    public static boolean send(String token, Map<String, String> data) {
        if (token == null || !token.equals(prefs().getString(KEY_TOKEN, null))) {
            return false;
        }
        Intent message = new Intent(ACTION_MESSAGE);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            message.putExtra(entry.getKey(), entry.getValue());
        }
        return startService(message);
    }

    /** Starts the app's service that handles com.google.firebase.MESSAGING_EVENT with the event given. */
    private static boolean startService(Intent event) {
        List<ResolveInfo> services = context().getPackageManager().queryIntentServices(
                new Intent(ACTION_MESSAGE).setPackage(context().getPackageName()), 0);
        if (services.isEmpty()) {
            return false;
        }
        event.setComponent(new ComponentName(context().getPackageName(), services.get(0).serviceInfo.name));
        return context().startService(event) != null;
    }
}
