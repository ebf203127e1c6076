package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.bm.android.onboarding.OnboardingActivity;
import com.bm.android.onboarding.SdkActivity;
import com.kutxabank.android.R;
import com.zenmeto.onboarding.instructions.startendinstructions.View.StartEndInstructionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.cnae.ErrorCodes;
import app.idcheck.IdentityCheckFlowTest;
import app.onboarding.ui.OcrDataFragment;
import app.session.PreferenceStore;
import bank.BankStandIn;
import idcheck.IdCheckStandIn;
import idcheck.VerificationServer;

/** A new applicant reaches the identity check with the transaction the bank opened for the process; its end leads to the personal data. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingIdentityCheckTest {

    @Test
    public void theSdkAuthorisesTheDeviceWithTheProcesssTransactionAndItsEndLeadsToThePersonalData() throws Exception {
        BankStandIn bank = AppRun.bank();
        IdCheckStandIn idCheck = AppRun.idCheck();
        MainActivity main = AppRun.laterStart();
        OnboardingActivity[] wizard = new OnboardingActivity[1];
        View form = OnboardingEconomicActivityTest.economicActivityScreen(main, wizard, bank, "44444444A", "28", "633444555", "maialen@correo.example");
        ((Spinner) form.findViewById(R.id.ob_situacion_spinner)).setSelection(4);   // a student: no company asked
        while (shadowOf(wizard[0]).getNextStartedActivityForResult() != null | shadowOf(wizard[0]).getNextStartedActivity() != null) {
            // the starts so far (the terms' Custom Tab) are left aside
        }
        form.findViewById(R.id.ob_actividad_boton).performClick();
        AppRun.waitUntil(() -> shadowOf(wizard[0]).peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult started = shadowOf(wizard[0]).getNextStartedActivityForResult();
        assertEquals(SdkActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(started.intent, shadowOf(wizard[0]).getNextStartedActivity());   // the same start, in the list of plain starts
        String process = PreferenceStore.get(ErrorCodes.processId, null);
        VerificationServer.Transaction transaction = idCheck.verification().transaction(bank.onboardingField(process, "idDob"));
        assertNotNull(transaction);
        assertEquals(transaction.tokenDob, started.intent.getStringExtra("extra_ob_param_token_zenmeto"));
        SdkActivity sdk = Robolectric.buildActivity(SdkActivity.class, started.intent).setup().get();
        assertTrue(IdentityCheckFlowTest.nextScreen(sdk) instanceof StartEndInstructionsActivity);
        assertNotNull(transaction.tokenAuth());   // the device is authorised for the process's transaction

        shadowOf(wizard[0]).receiveResult(started.intent, Activity.RESULT_OK, null);
        AppRun.waitUntil(() -> OnboardingStartTest.screen(wizard[0]) instanceof OcrDataFragment);
        bank.stop();
        idCheck.stop();
        assertTrue(OnboardingStartTest.screen(wizard[0]) instanceof OcrDataFragment);
    }
}
