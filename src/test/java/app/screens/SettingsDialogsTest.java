package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.cnae.ErrorCodes;
import app.dialog.DiscardDialogFragment;
import app.dialog.NotificationsDialog;
import app.dialog.SeniorMenuDialog;
import app.login.RegisteredLoginTest;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import app.settings.screens.SettingsNotificationsFragment;

/** The settings that ask first in a dialog (securing the device, the senior menu, a saved account opening) and the cache. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDialogsTest {

    private static View settings(MainActivity activity) {
        AppRun.tapMenu(activity, "ajustes");
        return AppRun.screen(activity).requireView();
    }

    /** Accepts the dialog of that type, which shows that title. */
    private static void accept(MainActivity activity, Class<? extends DialogFragment> type, int title) {
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = AppRun.shown(activity, type);
        assertTrue(AppRun.showsText(dialog.getDialog().getWindow().getDecorView(), activity.getString(title)));
        dialog.getDialog().findViewById(R.id.boton_positivo).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void securingTheDeviceAsksToTurnNotificationsOnFirst() {
        RegisteredLoginTest.rememberUser();
        MainActivity activity = AppRun.laterStart();
        AppRun.runStartedServices();
        settings(activity).findViewById(R.id.frame_ajustes_securizar).performClick();
        accept(activity, NotificationsDialog.class, R.string.dialog_activar_notificaciones_titulo);
        assertTrue(AppRun.screen(activity) instanceof SettingsNotificationsFragment);
    }

    @Test
    public void withNotificationsOnTheDeviceIsSecuredAfterTheLogin() {
        RegisteredLoginTest.rememberUser();
        PreferenceStore.put(PreferenceKeys.pushToken, "token-42");
        MainActivity activity = AppRun.laterStart();
        settings(activity).findViewById(R.id.frame_ajustes_securizar).performClick();
        assertEquals(activity.getString(R.string.url_securizacion),
                AppRun.screen(activity).requireArguments().getString("urlPrivadaACargar"));
    }

    @Test
    public void theSeniorMenuIsTurnedOnOnceTheUserAccepts() {
        RegisteredLoginTest.rememberUser();
        MainActivity activity = AppRun.laterStart();
        View settings = settings(activity);
        settings.findViewById(R.id.frame_ajustes_menumayores).performClick();
        accept(activity, SeniorMenuDialog.class, R.string.dialog_menumayores_iniciacion_titulo);
        TextView state = settings.findViewById(R.id.estado_ajuste_menumayores);
        String beginners = activity.getString(R.string.ajustes_menumayores_iniciacion);
        AppRun.waitUntil(() -> beginners.equals(state.getText().toString()));
        assertEquals(beginners, state.getText().toString());
        assertTrue(PreferenceStore.get(PreferenceKeys.olderMenu, false));
    }

    @Test
    public void aSavedAccountOpeningIsDiscardedOnceTheUserAccepts() {
        PreferenceStore.put(ErrorCodes.processId, "P-0001");
        MainActivity activity = AppRun.laterStart();
        View settings = settings(activity);
        settings.findViewById(R.id.frame_ajustes_onboarding).performClick();
        accept(activity, DiscardDialogFragment.class, R.string.dialog_descartar_onboarding_titulo);
        AppRun.waitUntil(() -> PreferenceStore.get(ErrorCodes.processId, null) == null);
        assertNull(PreferenceStore.get(ErrorCodes.processId, null));
        assertEquals(View.GONE, settings.findViewById(R.id.frame_ajustes_onboarding).getVisibility());
        assertTrue(AppRun.showsText(settings, activity.getString(R.string.ajustes_aviso_onboarding_descartado_exito)));
    }

    @Test
    public void clearingTheCacheForgetsTheToursAndSaysSo() {
        MainActivity activity = AppRun.laterStart();
        PreferenceStore.put(PreferenceKeys.lastTourId, "T-7");
        settings(activity).findViewById(R.id.frame_ajustes_borrar_cache).performClick();
        AppRun.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(activity.getString(R.string.cache_vaciada), ShadowToast.getTextOfLatestToast());
        assertNull(PreferenceStore.getString(PreferenceKeys.lastTourId));
        assertEquals(Integer.valueOf(0), PreferenceStore.get(PreferenceKeys.cacheCounter, -1));
        assertFalse(activity.isFinishing());
    }
}
