package com.bm.android.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bm.android.models.MenuLateralItem;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.screens.LegalNoticeFragment;
import app.screens.SettingsFragment;
import app.session.LanguageProvider;

/** Later starts: the right side menu opens the screens of its items. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    private static Fragment shownIn(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void tap(ListView menu, String itemId) {
        for (int position = 0; position < menu.getCount(); position++) {
            if (itemId.equals(((MenuLateralItem) menu.getItemAtPosition(position)).getId())) {
                shadowOf(menu).performItemClick(position);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    @Test
    public void menuItemsOpenSettingsAndTheLegalNotice() {
        LanguageProvider.setLanguage(RuntimeEnvironment.getApplication(), "es");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView menu = activity.findViewById(R.id.lst_menu_items);

        tap(menu, "ajustes");
        assertTrue(shownIn(activity) instanceof SettingsFragment);

        tap(menu, "avisolegal");
        assertTrue(shownIn(activity) instanceof LegalNoticeFragment);
    }
}
