package com.bm.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.screens.HomeFragment;
import app.screens.LegalNoticeFragment;
import app.screens.SettingsFragment;

/** Later starts: the right side menu opens the screens of its items, or the browser for outside links. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    @Test
    public void menuItemsOpenTheirScreensOrTheBrowser() {
        MainActivity activity = AppRun.laterStart();

        AppRun.tapMenu(activity, "ajustes");
        assertTrue(AppRun.screen(activity) instanceof SettingsFragment);

        AppRun.tapMenu(activity, "avisolegal");
        assertTrue(AppRun.screen(activity) instanceof LegalNoticeFragment);

        AppRun.tapMenu(activity, "inicio");
        assertTrue(AppRun.screen(activity) instanceof HomeFragment);

        AppRun.tapMenu(activity, "simuladores");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.bank.example/simuladores", browser.getDataString());
    }
}
