package com.bm.android.activities;

import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import app.dialog.ObsoleteAppDialog;
import app.session.LanguageProvider;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import bank.BankStandIn;

/** The version check at start, against the bank stand-in's versions service. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    static BankStandIn bank;

    @BeforeClass
    public static void startBank() throws Exception {
        bank = BankStandIn.start(Paths.get("stubs/bank/data"), Paths.get("target/bank-standin.p12"));
        bank.route();
    }

    @AfterClass
    public static void stopBank() {
        bank.stop();
    }

    /** Starts the app as on a later start and waits for the version check's verdict; returns the dialog of that type. */
    static <T extends Fragment> T shownAfterStart(Class<T> type) {
        // the process starts as on a device: its lifecycle provider runs, the language was chosen before
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.kutxabank.android.lifecycle-process");
        LanguageProvider.setLanguage(RuntimeEnvironment.getApplication(), "es");
        PreferenceStore.remove(PreferenceKeys.appObsoleteDetected);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Supplier<T> find = () -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment)) {
                    return type.cast(fragment);
                }
            }
            return null;
        };
        for (int i = 0; i < 100 && find.get() == null && PreferenceStore.get(PreferenceKeys.appObsoleteDetected) == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
        return find.get();
    }

    @Test
    public void olderThanTheBlockingVersionBlocksTheApp() {
        bank.put("bmapi/versiones", "{\"androidBloqueante\":\"30000\",\"androidActualizable\":\"30000\",\"androidSO\":\"23\"}");
        assertNotNull(shownAfterStart(ObsoleteAppDialog.class));
    }
}
