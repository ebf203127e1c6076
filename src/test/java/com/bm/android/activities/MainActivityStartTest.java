package com.bm.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.dialog.LanguageDialog;
import app.screens.HomeFragment;
import app.screens.SplashFragment;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import tour.TourDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void firstRunAsksForTheLanguageThenRestartsIntoHome() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(AppRun.shown(first, SplashFragment.class));

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        LanguageDialog dialog = AppRun.shown(first, LanguageDialog.class);
        Button basque = dialog.getDialog().findViewById(R.id.boton_negativo);
        assertEquals(first.getString(R.string.idioma_euskera), basque.getText().toString());
        basque.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("eu", PreferenceStore.getString(PreferenceKeys.selectedLanguage));
        Intent restart = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(first.isFinishing());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(AppRun.shown(home, HomeFragment.class));
        // the first Home comes with the welcome tour
        assertNotNull(AppRun.shown(home, TourDialogFragment.class));
    }
}
