package com.bm.android.activities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import bank.BankStandIn;

/** A fresh start fetches the login-limit settings and the cookie policy's version, and keeps them. */
@RunWith(RobolectricTestRunner.class)
public class StartFetchesTest {

    @Test
    public void loginLimitsAndCookiePolicyVersionComeFromTheServer() throws Exception {
        BankStandIn bank = AppRun.bank();
        AppRun.laterStart();
        AppRun.waitUntil(() -> "3".equals(PreferenceStore.get(PreferenceKeys.cookiePolicyVersion))
                && Integer.valueOf(5).equals(PreferenceStore.get(PreferenceKeys.loginRetryCount)));
        bank.stop();

        assertEquals("3", PreferenceStore.get(PreferenceKeys.cookiePolicyVersion));
        assertEquals(Integer.valueOf(5), PreferenceStore.get(PreferenceKeys.loginRetryCount));
        assertEquals(Long.valueOf(600000L), PreferenceStore.get(PreferenceKeys.loginRetryWait));
        assertEquals(Integer.valueOf(3), PreferenceStore.get(PreferenceKeys.loginTimeoutCount));
    }
}
