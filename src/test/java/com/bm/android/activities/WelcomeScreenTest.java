package com.bm.android.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cnae.ErrorCodes;
import app.dialog.ResumeOnboardingDialog;
import app.screens.WelcomeFragment;
import app.session.PreferenceStore;
import bank.BankStandIn;

/** A start with a pending account-opening process shows the welcome screen, and offers to resume the process. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenTest {

    @Test
    public void aPendingOnboardingProcessShowsTheWelcomeScreen() throws Exception {
        BankStandIn bank = AppRun.bank();
        PreferenceStore.put(ErrorCodes.processId, "P-1001");
        MainActivity activity = AppRun.laterStart();
        AppRun.waitUntil(() -> AppRun.shown(activity, ResumeOnboardingDialog.class) != null);
        bank.stop();

        assertTrue(AppRun.screen(activity) instanceof WelcomeFragment);
        assertNotNull(AppRun.shown(activity, ResumeOnboardingDialog.class));
    }
}
