// Stand-in for FirebaseMessagingService (com.google.firebase:firebase-messaging), which no registry here serves:
// the service FCM starts with a new registration token or a data message (see FirebaseMessaging), handed to the
// app's overrides.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && FirebaseMessaging.ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra(FirebaseMessaging.EXTRA_TOKEN));
        } else if (intent != null && FirebaseMessaging.ACTION_MESSAGE.equals(intent.getAction())) {
            Map<String, String> data = new HashMap<>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    data.put(key, extras.getString(key));
                }
            }
            onMessageReceived(new RemoteMessage(data));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
