package app.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.push.PushRegistrationTest;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import app.settings.screens.DeleteUserFragment;
import bank.BankStandIn;

/** The remembered user unlinks the device in Settings: the bank forgets it, the app forgets the user and starts over. */
@RunWith(RobolectricTestRunner.class)
public class DeleteUserTest {

    @Test
    public void theUserIsUnlinkedAndForgotten() throws Exception {
        BankStandIn bank = AppRun.bank();
        MainActivity activity = PushRegistrationTest.startRegistered(bank);
        AppRun.tapMenu(activity, "ajustes");
        AppRun.screen(activity).requireView().findViewById(R.id.frame_ajustes_registrar_usuario).performClick();

        assertTrue(AppRun.screen(activity) instanceof DeleteUserFragment);
        AppRun.screen(activity).requireView().findViewById(R.id.boton_aceptar_desactivar_usuario).performClick();
        String done = activity.getString(R.string.borrarusuario_con_notificaciones_exito);
        AppRun.waitUntil(() -> AppRun.screen(AppRun.controller.get()) instanceof SettingsFragment
                && AppRun.showsText(AppRun.screen(AppRun.controller.get()).requireView(), done));
        bank.stop();

        assertTrue(bank.requests().stream().anyMatch(r -> r.startsWith("POST /bmapi/usuario/desvincular")
                && r.contains("\"usuario\":\"87654321X\"") && r.contains("\"tokenPush\":\"token-42\"")));
        assertNull(bank.pushRegistration("token-42"));
        assertFalse(PreferenceStore.get(PreferenceKeys.userRegisteredFlag, false));
        assertNull(PreferenceStore.getString(PreferenceKeys.registeredUser));
        assertTrue(AppRun.showsText(AppRun.screen(AppRun.controller.get()).requireView(), done));
    }
}
