// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which no registry here serves and whose
// servers can't be reached: it hands out a random registration token kept per installation until it is deleted.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.bm.android.MainApplication;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseMessaging {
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

    private static SharedPreferences prefs() {
        return MainApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public Task<String> getToken() {
        String token = prefs().getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString(KEY_TOKEN, token).apply();
        }
        return Tasks.forResult(token);
    }

    public Task<Void> deleteToken() {
        prefs().edit().remove(KEY_TOKEN).apply();
        return Tasks.forResult(null);
    }
}
