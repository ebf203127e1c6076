package com.bm.android.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import bank.BankStandIn;
import tour.TourDialogFragment;

/** Tours: on the first start of the day the tours service's tour for the language is shown, at once or on the next return. */
@RunWith(RobolectricTestRunner.class)
public class ToursTest {

    @Test
    public void theDaysNewsTourIsShownFromTheToursService() throws Exception {
        BankStandIn bank = AppRun.bank();
        PreferenceStore.put(PreferenceKeys.welcomeTourShown, Boolean.TRUE);
        MainActivity activity = AppRun.laterStart();
        AppRun.waitUntil(() -> AppRun.shown(activity, TourDialogFragment.class) != null
                || PreferenceStore.get(PreferenceKeys.cachedTour) != null);
        bank.stop();
        if (AppRun.shown(activity, TourDialogFragment.class) == null) {
            // the service answered after the start's short wait: the tour was kept for the user's next return
            AppRun.leaveAndComeBack();
        }

        TourDialogFragment tour = AppRun.shown(activity, TourDialogFragment.class);
        assertNotNull(tour);
        assertTrue(AppRun.showsText(tour.getDialog().getWindow().getDecorView(), "Envía dinero desde la pantalla de inicio."));
        assertTrue(bank.requests().stream().anyMatch(r -> r.startsWith("POST /bmapi/tours/novedades") && r.contains("\"idioma\":\"es\"")));
    }
}
