package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.bm.android.onboarding.OnboardingActivity;
import com.bm.android.onboarding.SdkActivity;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cnae.ErrorCodes;
import app.onboarding.ui.NextStepFragment;
import app.onboarding.ui.SpinnerSelectFragment;
import app.session.PreferenceStore;
import bank.BankStandIn;

/** Before the identity check the applicant gives the economic activity, chosen from the bank's lists; once saved, the identity check starts. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingEconomicActivityTest {

    @Test
    public void theEconomicActivityChosenFromTheBanksListsIsSavedAndTheIdentityCheckStarts() throws Exception {
        BankStandIn bank = AppRun.bank();
        MainActivity main = AppRun.laterStart();
        OnboardingActivity[] wizard = new OnboardingActivity[1];
        View form = economicActivityScreen(main, wizard, bank, "44444444A", "40", "633444555", "ane@correo.example");

        // the employment situations the bank lists
        Spinner situation = form.findViewById(R.id.ob_situacion_spinner);
        assertEquals("Por cuenta ajena", situation.getItemAtPosition(1));
        form.findViewById(R.id.ob_actividad_boton).performClick();   // nothing chosen: refused with its message
        TextView situationError = form.findViewById(R.id.ob_situacion_error);
        assertEquals(View.VISIBLE, situationError.getVisibility());
        assertEquals(wizard[0].getString(R.string.ob_spinner_selection_error), situationError.getText().toString());

        // one who works is asked the profession and the company's activity, which a risk activity narrows to those that take it
        situation.setSelection(1);
        AppRun.waitUntil(() -> form.findViewById(R.id.ob_empresa_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, situationError.getVisibility());
        ((Spinner) form.findViewById(R.id.ob_profesion_spinner)).setSelection(2);   // Técnico o profesional
        ((Spinner) form.findViewById(R.id.ob_riesgo_spinner)).setSelection(2);     // Compraventa de joyas y metales preciosos
        Spinner[] cnae = {form.findViewById(R.id.ob_cnae1_spinner), form.findViewById(R.id.ob_cnae2_spinner), form.findViewById(R.id.ob_cnae3_spinner)};
        AppRun.waitUntil(() -> cnae[0].getCount() == 2);
        assertEquals("Comercio", cnae[0].getItemAtPosition(1));
        cnae[0].setSelection(1);
        AppRun.waitUntil(() -> form.findViewById(R.id.ob_cnae2_layout).getVisibility() == View.VISIBLE);
        assertEquals(3, cnae[1].getCount());
        assertEquals(View.GONE, form.findViewById(R.id.ob_cnae3_layout).getVisibility());
        form.findViewById(R.id.ob_actividad_boton).performClick();   // the division is missing
        assertEquals(View.VISIBLE, form.findViewById(R.id.ob_cnae2_error).getVisibility());
        assertFalse(bank.requests().stream().anyMatch(r -> r.contains("actividad-economica")));
        cnae[1].setSelection(1);   // Comercio al por menor: of its activities, only the jeweller's takes that risk
        AppRun.waitUntil(() -> form.findViewById(R.id.ob_cnae3_layout).getVisibility() == View.VISIBLE);
        assertEquals(2, cnae[2].getCount());
        cnae[2].setSelection(1);
        ((EditText) form.findViewById(R.id.ob_empresa_input)).setText("Joyería Goya");
        form.findViewById(R.id.ob_ingresos_switch).performClick();
        while (shadowOf(wizard[0]).getNextStartedActivityForResult() != null) {
            // the starts so far (the terms' Custom Tab) are left aside
        }
        form.findViewById(R.id.ob_actividad_boton).performClick();

        // saved: the process is at Paso 002 and the wizard starts the identity check
        AppRun.waitUntil(() -> shadowOf(wizard[0]).peekNextStartedActivityForResult() != null);
        bank.stop();
        assertEquals(SdkActivity.class.getName(), shadowOf(wizard[0]).getNextStartedActivityForResult().intent.getComponent().getClassName());
        String process = PreferenceStore.get(ErrorCodes.processId, null);
        assertEquals("0/002", bank.onboardingStep(process));
        String[][] kept = {{"situacionLaboral", "1"}, {"profesion", "12"}, {"actividadRiesgo", "2"}, {"actividadEconomicaEmpresa", "4777"},
                {"empresa", "Joyería Goya"}, {"tieneIngresos", "true"}, {"prp", "false"}};
        for (String[] field : kept) {
            assertEquals(field[0], field[1], bank.onboardingField(process, field[0]));
        }
    }

    /** A new applicant from the side menu past the account page's [Empezar]: the economic-activity screen's view, its lists loaded. */
    static View economicActivityScreen(MainActivity main, OnboardingActivity[] wizard, BankStandIn bank, String dni, String age, String phone, String email) throws Exception {
        View page = OnboardingAccountInfoTest.accountPage(main, wizard, bank, dni, age, phone, email);
        WebView web = AppRun.findView(page, WebView.class);
        web.getWebViewClient().onPageFinished(web, null);
        page.findViewById(R.id.ob_continue_button).performClick();
        assertTrue(OnboardingStartTest.screen(wizard[0]) instanceof NextStepFragment);
        OnboardingStartTest.screen(wizard[0]).requireView().findViewById(R.id.ob_siguiente_boton).performClick();
        AppRun.waitUntil(() -> OnboardingStartTest.screen(wizard[0]) instanceof SpinnerSelectFragment
                && ((Spinner) wizard[0].findViewById(R.id.ob_situacion_spinner)).getCount() == 6);
        return OnboardingStartTest.screen(wizard[0]).requireView();
    }
}
