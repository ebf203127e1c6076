package com.bm.android.activities;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog.GoogleServicesDialog;

/** Without Google Play services (as here) the app tells the user at start. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayServicesTest {

    @Test
    public void missingPlayServicesAreReportedAtStart() {
        MainActivity activity = AppRun.laterStart();
        assertNotNull(AppRun.shown(activity, GoogleServicesDialog.class));
    }
}
