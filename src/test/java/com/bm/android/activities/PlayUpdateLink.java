package com.bm.android.activities;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test's Google Play: the in-app update manager the app asks for is app-update's own fake, whose update the test makes available. */
@Implements(AppUpdateManagerFactory.class)
public class PlayUpdateLink {
    static FakeAppUpdateManager play;

    @Implementation
    protected static AppUpdateManager create(Context context) {
        return play;
    }
}
