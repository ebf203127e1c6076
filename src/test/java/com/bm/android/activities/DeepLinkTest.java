package com.bm.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.cnae.ErrorCodes;
import app.dialog.BaseDialogFragment;
import app.login.LoginInicialFragment;
import app.onboarding.OnboardingStartTest;
import app.onboarding.ui.PasswordSetupFragment;
import app.session.PreferenceStore;
import bank.BankStandIn;

/** Deep links go through DispatcherActivity: the app's own links to MainActivity, demoapp:// links to the running app. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void aLoginLinkOpensTheLoginScreen() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kutxabank://login"));
        DispatcherActivity dispatcher = Robolectric.buildActivity(DispatcherActivity.class, link).create().get();
        Intent started = shadowOf(dispatcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("kutxabank://login", started.getDataString());
        assertTrue(dispatcher.isFinishing());

        app.session.LanguageProvider.setLanguage(RuntimeEnvironment.getApplication(), "es");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        assertTrue(AppRun.screen(main) instanceof LoginInicialFragment);

        // one whose query is empty
        main = Robolectric.buildActivity(MainActivity.class, new Intent(started).setData(Uri.parse("kutxabank://login?"))).setup().get();
        assertTrue(AppRun.screen(main) instanceof LoginInicialFragment);
    }

    @Test
    public void anAppLinkIsBroadcastToTheRunningApp() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("demoapp://bizum/enviar"));
        Robolectric.buildActivity(DispatcherActivity.class, link).create();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "FILTER_INTENT_APP_KBpro".equals(i.getAction())
                && "demoapp://bizum/enviar".equals(i.getStringExtra("INTENT_URL_KEY"))));
    }

    @Test
    public void anOnboardingLinkResumesTheSavedProcessAndAnotherIdIsNoticed() throws Exception {
        BankStandIn bank = AppRun.bank();
        PreferenceStore.put(ErrorCodes.processId, "P-1001");
        MainActivity main = AppRun.laterStart(new Intent(Intent.ACTION_VIEW, Uri.parse("kutxabank://onboarding/P-1001")));
        com.bm.android.onboarding.OnboardingActivity wizard = OnboardingStartTest.wizard(main);
        AppRun.waitUntil(() -> OnboardingStartTest.screen(wizard) instanceof PasswordSetupFragment);
        assertTrue(OnboardingStartTest.screen(wizard) instanceof PasswordSetupFragment);

        MainActivity other = AppRun.laterStart(new Intent(Intent.ACTION_VIEW, Uri.parse("kutxabank://onboarding/P-2002")));
        bank.stop();
        String noMatch = other.getString(com.kutxabank.android.R.string.dialog_proceso_onboarding_no_coincide_cuerpo);
        assertTrue(other.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof BaseDialogFragment && AppRun.showsText(f.requireView(), noMatch)));
        assertEquals(null, shadowOf(other).getNextStartedActivityForResult());
    }
}
