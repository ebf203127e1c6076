package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.bm.android.onboarding.OnboardingActivity;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cnae.ErrorCodes;
import app.dialog2.PhoneChangeDialogFragment;
import app.onboarding.ui.DataFormFragment;
import app.onboarding.ui.PdfContinueFragment;
import app.onboarding.ui.PhoneNumberFragment;
import app.session.PreferenceStore;
import bank.BankStandIn;

/** The applicant's data open a process at the bank, whose phone is confirmed with the code the bank sends by SMS. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingApplicantTest {

    /** From the menu to the applicant form, filled with these values; the terms read (in a Custom Tab) and accepted. */
    static View form(MainActivity main, OnboardingActivity[] opened, String dni, String age, String phone, String email, String again) {
        AppRun.tapMenu(main, "onboarding");
        OnboardingActivity wizard = OnboardingStartTest.wizard(main);
        opened[0] = wizard;
        OnboardingStartTest.screen(wizard).requireView().findViewById(R.id.ob_next_button).performClick();
        View form = OnboardingStartTest.screen(wizard).requireView();
        int[] fields = {R.id.onb_dni_input, R.id.onb_nombre_input, R.id.onb_apellido1_input, R.id.onb_apellido2_input,
                R.id.onb_edad_input, R.id.onb_telefono_input, R.id.onb_email_input, R.id.onb_email_confirm_input};
        String[] values = {dni, "Leire", "Arrieta", "Sarasola", age, phone, email, again};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        form.findViewById(R.id.onb_condiciones_boton).performClick();
        Intent terms = shadowOf(wizard).getNextStartedActivity();
        assertEquals(wizard.getString(R.string.onb_ofertas_condiciones_url), terms.getDataString());
        form.findViewById(R.id.onb_condiciones_check).performClick();
        return form;
    }

    @Test
    public void theApplicantsDataOpenAProcessWhosePhoneIsConfirmedByTheSmsCode() throws Exception {
        BankStandIn bank = AppRun.bank();
        MainActivity main = AppRun.laterStart();
        OnboardingActivity[] wizard = new OnboardingActivity[1];
        form(main, wizard, "11111111H", "30", "600123456", "leire@correo.example", "leire@correo.example")
                .findViewById(R.id.onb_continuar).performClick();
        AppRun.waitUntil(() -> OnboardingStartTest.screen(wizard[0]) instanceof PhoneNumberFragment);
        String process = PreferenceStore.get(ErrorCodes.processId, null);
        assertEquals("0/000", bank.onboardingStep(process));
        assertEquals("11111111H", PreferenceStore.get(ErrorCodes.DNI, null));
        View phone = OnboardingStartTest.screen(wizard[0]).requireView();
        assertTrue(AppRun.showsText(phone, "600123456"));

        // the code again, then another phone: the bank sends a new code each time
        String first = bank.lastOnboardingSms();
        phone.findViewById(R.id.ob_change_phone_button).performClick();
        AppRun.waitUntil(() -> bank.requests().stream().anyMatch(r -> r.startsWith("POST /bmapi/onboarding/v1/otp/reenviar")));
        phone.findViewById(R.id.ob_edit_phone_button).performClick();
        AppRun.waitUntil(() -> AppRun.shown(wizard[0], PhoneChangeDialogFragment.class) != null);
        View change = AppRun.shown(wizard[0], PhoneChangeDialogFragment.class).requireView();
        ((EditText) change.findViewById(R.id.ob_phone_input)).setText("611222333");
        change.findViewById(R.id.ob_button_positive).performClick();
        AppRun.waitUntil(() -> AppRun.showsText(phone, "611222333"));
        assertTrue(AppRun.showsText(phone, "611222333"));

        // the first code no longer does; a code of other length is not sent; the last one confirms the phone
        ((EditText) phone.findViewById(R.id.ob_otp_input)).setText(first.equals("0000") ? "1111" : "0000");
        phone.findViewById(R.id.ob_submit_button).performClick();
        AppRun.waitUntil(() -> AppRun.showsText(phone, "70010 - El código introducido no es correcto."));
        assertTrue(AppRun.showsText(phone, "70010 - El código introducido no es correcto."));
        ((EditText) phone.findViewById(R.id.ob_otp_input)).setText("12");
        phone.findViewById(R.id.ob_submit_button).performClick();
        assertEquals(View.VISIBLE, phone.findViewById(R.id.ob_otp_error_text).getVisibility());
        ((EditText) phone.findViewById(R.id.ob_otp_input)).setText(bank.lastOnboardingSms());
        phone.findViewById(R.id.ob_submit_button).performClick();
        AppRun.waitUntil(() -> OnboardingStartTest.screen(wizard[0]) instanceof PdfContinueFragment);
        bank.stop();
        assertTrue(OnboardingStartTest.screen(wizard[0]) instanceof PdfContinueFragment);
        assertEquals("0/001", bank.onboardingStep(process));
    }

    @Test
    public void theFormMarksEveryWrongFieldAndTheBankRefusesASecondProcess() throws Exception {
        BankStandIn bank = AppRun.bank();
        MainActivity main = AppRun.laterStart();
        OnboardingActivity[] wizard = new OnboardingActivity[1];
        View form = form(main, wizard, "11111111A", "17", "500123456", "leire@correo", "otra@correo.example");
        form.findViewById(R.id.onb_condiciones_check).performClick();   // unticked again
        form.findViewById(R.id.onb_continuar).performClick();
        int[][] errors = {{R.id.onb_dni_error, R.string.onb_dni_invalido}, {R.id.onb_edad_error, R.string.onb_edad_minima},
                {R.id.onb_telefono_error, R.string.onb_telefono_invalido}, {R.id.onb_email_error, R.string.onb_email_invalido},
                {R.id.onb_condiciones_check_error, R.string.onb_aceptar_condiciones_obligatorio}};
        for (int[] error : errors) {
            TextView shown = form.findViewById(error[0]);
            assertEquals(View.VISIBLE, shown.getVisibility());
            assertEquals(wizard[0].getString(error[1]), shown.getText().toString());
        }
        assertEquals(View.INVISIBLE, form.findViewById(R.id.onb_nombre_error).getVisibility());
        ((EditText) form.findViewById(R.id.onb_edad_input)).setText("100");
        ((EditText) form.findViewById(R.id.onb_email_input)).setText("leire@correo.example");
        form.findViewById(R.id.onb_continuar).performClick();
        assertEquals(wizard[0].getString(R.string.onb_edad_invalida), ((TextView) form.findViewById(R.id.onb_edad_error)).getText().toString());
        assertEquals(wizard[0].getString(R.string.onb_email_no_coincide), ((TextView) form.findViewById(R.id.onb_email_confirm_error)).getText().toString());
        assertFalse(bank.requests().stream().anyMatch(r -> r.contains("proceso/nuevo")));

        // right data, but of someone whose account opening is in course (P-1001)
        View again = form(main, wizard, "87654321X", "30", "600123456", "iker@correo.example", "iker@correo.example");
        again.findViewById(R.id.onb_continuar).performClick();
        AppRun.waitUntil(() -> AppRun.showsText(again, "79001 - "));
        bank.stop();
        assertTrue(AppRun.showsText(again, "79001 - Ya existe un proceso de alta en curso con estos datos."));
        assertTrue(OnboardingStartTest.screen(wizard[0]) instanceof DataFormFragment);
    }
}
