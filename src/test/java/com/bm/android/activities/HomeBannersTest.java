package com.bm.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.viewpager.widget.ViewPager;

import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import app.session.LanguageProvider;
import bank.BankStandIn;

/** Home's banner carousel, filled from the banners service of the bank stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeBannersTest {

    @Test
    public void homeShowsTheBannersOfTheLanguageAndBrand() throws Exception {
        BankStandIn bank = BankStandIn.start(Paths.get("stubs/bank/data"), Paths.get("target/bank-standin.p12"));
        bank.route();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.kutxabank.android.lifecycle-process");
        LanguageProvider.setLanguage(RuntimeEnvironment.getApplication(), "es");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ViewPager carousel = activity.findViewById(R.id.carrusel);
        for (int i = 0; i < 100 && carousel.getAdapter() == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        bank.stop();

        assertNotNull(carousel.getAdapter());
        assertEquals(2, carousel.getAdapter().getCount());
    }
}
