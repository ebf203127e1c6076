// Stand-in for FirebaseInitProvider (com.google.firebase:firebase-common), which no registry here serves: started with
// the process, it runs Firebase Messaging's auto-init, which gets this installation a registration token at once.
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;

public final class FirebaseInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // after the application's own start, as FCM's auto-init runs in the background
        new Handler(Looper.getMainLooper()).post(() -> FirebaseMessaging.getInstance().getToken());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
