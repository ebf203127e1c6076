// Stand-in for FirebaseMessagingService (com.google.firebase:firebase-messaging), which no registry here serves:
// a plain Service that FCM would bind and call; without the FCM backend nothing delivers messages or tokens.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
