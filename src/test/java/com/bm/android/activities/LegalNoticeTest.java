package com.bm.android.activities;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.screens.LegalNoticeFragment;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import bank.BankStandIn;

/** The legal notice's hidden job: ten taps on the version send the app's information for a registered user. */
@RunWith(RobolectricTestRunner.class)
public class LegalNoticeTest {

    @Test
    public void tenTapsOnTheVersionSendTheAppInformation() throws Exception {
        BankStandIn bank = AppRun.bank();
        PreferenceStore.put(PreferenceKeys.userRegisteredFlag, Boolean.TRUE);
        PreferenceStore.put(PreferenceKeys.registeredUser, "12345678Z");
        MainActivity activity = AppRun.laterStart();
        AppRun.tapMenu(activity, "avisolegal");
        LegalNoticeFragment notice = (LegalNoticeFragment) AppRun.screen(activity);
        View version = notice.requireView().findViewById(R.id.frame_aviso_legal_version);
        for (int tap = 0; tap < 10; tap++) {
            version.performClick();
        }
        String sent = activity.getString(R.string.enviar_info_app_exito);
        AppRun.waitUntil(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment
                && ((DialogFragment) f).getDialog() != null && AppRun.showsText(((DialogFragment) f).getDialog().getWindow().getDecorView(), sent)));
        bank.stop();

        assertTrue(bank.requests().stream().anyMatch(r -> r.startsWith("POST /bmapi/app/info") && r.contains("\"usuario\":\"12345678Z\"")));
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment
                && AppRun.showsText(((DialogFragment) f).getDialog().getWindow().getDecorView(), sent)));
    }
}
