package com.bm.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.Button;

import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.session.DeviceUtils;
import dialog.UpdateRecommendedDialog;

/**
 * The version check's "update recommended" answer: the dialog MainActivity shows when Google Play has the newer
 * version (Play itself is not on this machine) suggests each version once and its button opens the store.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateRecommendedTest {

    @Test
    public void aRecommendedVersionIsSuggestedOnceAndOpensTheStore() {
        MainActivity activity = AppRun.laterStart();
        assertTrue(DeviceUtils.isNewSuggestedVersion(21000));

        UpdateRecommendedDialog dialog = new UpdateRecommendedDialog();
        Bundle args = new Bundle();
        args.putInt("extra_version_min_recomendada", 21000);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), null);
        ShadowLooper.idleMainLooper();
        assertFalse(DeviceUtils.isNewSuggestedVersion(21000));
        assertTrue(DeviceUtils.isNewSuggestedVersion(22000));

        Button update = dialog.getDialog().findViewById(R.id.boton_positivo);
        assertEquals(activity.getString(R.string.dialog_actualizacion_recomendada_actualizar), update.getText().toString());
        update.performClick();
        assertEquals("market://details?id=com.kutxabank.android", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
