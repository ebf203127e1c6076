package com.bm.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog.ObsoleteAppDialog;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;

/** The version check at start when the app is still supported: it starts normally (a class of its own: one start per process). */
@RunWith(RobolectricTestRunner.class)
public class SupportedVersionTest {

    @BeforeClass
    public static void startBank() throws Exception {
        VersionCheckTest.startBank();
    }

    @AfterClass
    public static void stopBank() {
        VersionCheckTest.stopBank();
    }

    @Test
    public void aSupportedVersionStartsWithoutTheBlockingDialog() {
        VersionCheckTest.bank.put("bmapi/versiones", "{\"androidBloqueante\":\"20000\",\"androidActualizable\":\"21000\",\"androidSO\":\"23\"}");
        assertNull(VersionCheckTest.shownAfterStart(ObsoleteAppDialog.class));
        assertEquals(Boolean.FALSE, PreferenceStore.get(PreferenceKeys.appObsoleteDetected));
    }
}
