package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.bm.android.onboarding.OnboardingActivity;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.cnae.ErrorCodes;
import app.dialog.ResumeOnboardingDialog;
import app.dialog2.CanceledProcessDialogFragment;
import app.onboarding.ui.ActionFragment;
import app.onboarding.ui.ActionInformFragment;
import app.onboarding.ui.DataFormFragment;
import app.onboarding.ui.GdprFragment;
import app.onboarding.ui.GenericInfoFragment;
import app.onboarding.ui.PasswordSetupFragment;
import app.session.PreferenceStore;
import bank.BankStandIn;

/** The account opening starts from the app's menu, or resumes a saved process at the screen its Paso and Situacion call for. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingStartTest {

    /** The wizard MainActivity started for result 777, created as the system would. */
    public static OnboardingActivity wizard(MainActivity main) {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(777, started.requestCode);
        shadowOf(main).getNextStartedActivity();   // the same start, in the list of plain starts
        assertEquals(OnboardingActivity.class.getName(), started.intent.getComponent().getClassName());
        OnboardingActivity wizard = Robolectric.buildActivity(OnboardingActivity.class, started.intent).setup().get();
        AppRun.waitUntil(() -> screen(wizard) != null);
        return wizard;
    }

    /** The wizard's screen. */
    public static Fragment screen(OnboardingActivity wizard) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return wizard.getSupportFragmentManager().findFragmentById(R.id.ob_fragment_container);
    }

    @Test
    public void theMenuStartsANewAccountOpeningAndASavedOneResumesWhereItWas() throws Exception {
        BankStandIn bank = AppRun.bank();
        MainActivity main = AppRun.laterStart();
        AppRun.tapMenu(main, "onboarding");
        OnboardingActivity wizard = wizard(main);
        assertTrue(screen(wizard) instanceof ActionFragment);
        screen(wizard).requireView().findViewById(R.id.ob_next_button).performClick();
        assertTrue(screen(wizard) instanceof DataFormFragment);

        // a process saved on the device, waiting at the bank for the first access: the app offers to resume it there
        PreferenceStore.put(ErrorCodes.processId, "P-1001");
        MainActivity again = AppRun.laterStart();
        AppRun.waitUntil(() -> AppRun.shown(again, ResumeOnboardingDialog.class) != null);
        AppRun.shown(again, ResumeOnboardingDialog.class).requireView().findViewById(R.id.boton_positivo).performClick();
        OnboardingActivity resumed = wizard(again);
        bank.stop();
        assertTrue(screen(resumed) instanceof PasswordSetupFragment);
    }

    @Test
    public void theProcessLookupOpensTheScreenOfItsPasoAndSituacion() throws Exception {
        BankStandIn bank = AppRun.bank();
        MainActivity main = AppRun.laterStart();
        PreferenceStore.put(ErrorCodes.processId, "P-3001");
        PreferenceStore.put(ErrorCodes.DNI, "12345678Z");
        String[][] table = {
                {"0", "400", PasswordSetupFragment.class.getName()},   // in course, ready for the first access
                {"0", "101", GdprFragment.class.getName()},            // data confirmed: the consents
                {"0", "213", ActionInformFragment.class.getName()},    // signature rejected, to be resumed
                {"0", "999", GenericInfoFragment.class.getName()},     // a step the app does not know: an information page
                {"0", "000", ActionFragment.class.getName()},          // a new process starts over
                {"2", "400", ActionFragment.class.getName()},          // expired
                {"3", "400", CanceledProcessDialogFragment.class.getName()},  // cancelled by the bank
        };
        for (String[] row : table) {
            bank.onboardingStep("P-3001", row[0], row[1], "12345678Z");
            AppRun.tapMenu(main, "onboarding");
            OnboardingActivity wizard = wizard(main);
            AppRun.waitUntil(() -> wizard.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.getClass().getName().equals(row[2])));
            assertTrue(row[0] + "/" + row[1], wizard.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.getClass().getName().equals(row[2])));
            PreferenceStore.put(ErrorCodes.processId, "P-3001");
        }
        // a process the bank does not know: the wizard starts over and forgets it
        PreferenceStore.put(ErrorCodes.processId, "P-0404");
        AppRun.tapMenu(main, "onboarding");
        OnboardingActivity unknown = wizard(main);
        AppRun.waitUntil(() -> PreferenceStore.get(ErrorCodes.processId, null) == null);
        bank.stop();
        assertTrue(screen(unknown) instanceof ActionFragment);
        assertNull(PreferenceStore.get(ErrorCodes.processId, null));
        assertNotNull(bank.onboardingStep("P-3001"));
    }
}
