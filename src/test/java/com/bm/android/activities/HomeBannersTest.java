package com.bm.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.screens.GenericFragment;
import bank.BankStandIn;

/** Home's banner carousel, filled from the banners service of the bank stand-in; a banner opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class HomeBannersTest {

    @Test
    public void homeShowsTheBannersOfTheLanguageAndBrandAndOpensTheirDetail() throws Exception {
        BankStandIn bank = AppRun.bank();
        MainActivity activity = AppRun.laterStart();
        ViewPager carousel = activity.findViewById(R.id.carrusel);
        AppRun.waitUntil(() -> carousel.getAdapter() != null && carousel.getChildCount() > 0);
        bank.stop();

        assertNotNull(carousel.getAdapter());
        assertEquals(2, carousel.getAdapter().getCount());

        carousel.setCurrentItem(0);
        carousel.getChildAt(0).performClick();
        assertTrue(AppRun.screen(activity) instanceof GenericFragment);
        TextView title = AppRun.screen(activity).requireView().findViewById(R.id.text_view_titulo_generico);
        assertEquals("Tu hipoteca, más fácil", title.getText().toString());
    }
}
