package com.bm.android.activities;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import bank.BankStandIn;

/** Later starts renew the public push registration when it is due. */
@RunWith(RobolectricTestRunner.class)
public class PushAtStartTest {

    @Test
    public void anExpiredRegistrationIsSentAgainAtStart() throws Exception {
        BankStandIn bank = AppRun.bank();
        PreferenceStore.put(PreferenceKeys.pushToken, "token-42");
        PreferenceStore.put(PreferenceKeys.pushMaintenanceDate, 1L);
        AppRun.laterStart();
        AppRun.waitUntil(() -> bank.requests().stream().anyMatch(r -> r.startsWith("POST /bmapi/notificaciones/publicas/alta")));
        bank.stop();

        assertTrue(bank.requests().stream().anyMatch(r -> r.startsWith("POST /bmapi/notificaciones/publicas/alta")
                && r.contains("\"tokenPush\":\"token-42\"") && r.contains("\"idioma\":\"es\"")));
    }
}
