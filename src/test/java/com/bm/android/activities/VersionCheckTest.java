package com.bm.android.activities;

import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.Fragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog.ObsoleteAppDialog;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import bank.BankStandIn;

/** The version check at start, against the bank stand-in's versions service. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    static BankStandIn bank;

    @BeforeClass
    public static void startBank() throws Exception {
        bank = AppRun.bank();
    }

    @AfterClass
    public static void stopBank() {
        bank.stop();
    }

    /** Starts the app as on a later start and waits for the version check's verdict; returns the dialog of that type. */
    static <T extends Fragment> T shownAfterStart(Class<T> type) {
        PreferenceStore.remove(PreferenceKeys.appObsoleteDetected);
        MainActivity activity = AppRun.laterStart();
        AppRun.waitUntil(() -> AppRun.shown(activity, type) != null || PreferenceStore.get(PreferenceKeys.appObsoleteDetected) != null);
        return AppRun.shown(activity, type);
    }

    @Test
    public void olderThanTheBlockingVersionBlocksTheApp() {
        bank.put("bmapi/versiones", "{\"androidBloqueante\":\"30000\",\"androidActualizable\":\"30000\",\"androidSO\":\"23\"}");
        assertNotNull(shownAfterStart(ObsoleteAppDialog.class));
    }
}
