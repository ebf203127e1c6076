package com.bm.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

import app.screens.ActivitiesFragment;
import app.screens.WebViewFragment;

/** Home's "Activities" button opens the Activities screen, whose first item opens the bank's page in the in-app web view. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesWebTest {

    @Test
    public void activitiesOpenTheBankPageWhoseBridgeAnswersTheLanguage() throws Exception {
        MainActivity activity = AppRun.laterStart();
        activity.findViewById(R.id.boton_home_actividades_y_ocio).performClick();
        ActivitiesFragment activities = (ActivitiesFragment) AppRun.screen(activity);
        activities.requireView().findViewById(R.id.actividades_y_ocio_actividades_kutxabank).performClick();

        WebViewFragment web = (WebViewFragment) AppRun.screen(activity);
        WebView webView = AppRun.findView(web.requireView(), WebView.class);
        assertEquals("https://www.bank.example/bmweb/actividades/actividades.html", shadowOf(webView).getLastLoadedUrl());

        // the page asks the app for its language through the bridge
        Object bridge = shadowOf(webView).getJavascriptInterface("interfazApp");
        Method askLanguage = bridge.getClass().getMethod("obtenerIdioma");
        askLanguage.invoke(bridge);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("obtenerIdiomaCallback('es')"));
    }
}
