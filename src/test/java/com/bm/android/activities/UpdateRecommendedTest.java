package com.bm.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.session.DeviceUtils;
import bank.BankStandIn;
import dialog.UpdateRecommendedDialog;

/**
 * The version check's "update recommended" answer: when the versions service recommends a newer version and Google
 * Play has it, the start suggests it once, the dialog's button opens the store and the legal notice marks the update.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayUpdateLink.class, instrumentedPackages = "com.google.android.play.core.appupdate")
public class UpdateRecommendedTest {

    @Test
    public void aRecommendedVersionIsSuggestedOnceAndOpensTheStore() throws Exception {
        BankStandIn bank = AppRun.bank();
        bank.put("bmapi/versiones", "{\"androidBloqueante\":\"20000\",\"androidActualizable\":\"22000\",\"androidSO\":\"23\"}");
        PlayUpdateLink.play = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
        PlayUpdateLink.play.setUpdateAvailable(22000, AppUpdateType.IMMEDIATE);
        MainActivity activity = AppRun.laterStart();
        AppRun.waitUntil(() -> AppRun.shown(activity, UpdateRecommendedDialog.class) != null);

        UpdateRecommendedDialog dialog = AppRun.shown(activity, UpdateRecommendedDialog.class);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UpdateRecommendedDialog).count());
        assertFalse(DeviceUtils.isNewSuggestedVersion(22000));   // kept as suggested: later starts don't suggest it again
        Button update = dialog.getDialog().findViewById(R.id.boton_positivo);
        assertEquals(activity.getString(R.string.dialog_actualizacion_recomendada_actualizar), update.getText().toString());
        update.performClick();
        assertEquals("market://details?id=com.kutxabank.android", shadowOf(activity).getNextStartedActivity().getDataString());

        AppRun.tapMenu(activity, "avisolegal");
        ShadowLooper.idleMainLooper();
        bank.stop();
        assertEquals(View.VISIBLE, AppRun.screen(activity).requireView().findViewById(R.id.icono_aviso_actualizacion_disp).getVisibility());
    }
}
