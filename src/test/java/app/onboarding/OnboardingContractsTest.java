package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.android.activities.AppRun;
import com.bm.android.activities.MainActivity;
import com.bm.android.onboarding.OnboardingActivity;
import com.kutxabank.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import app.cnae.ErrorCodes;
import app.dialog2.ActionDialogFragment;
import app.onboarding.ui.ActionInformFragment;
import app.onboarding.ui.GenericInfoFragment;
import app.onboarding.ui.PrecontractualDocsFragment;
import app.onboarding.ui.SamlSignatureFragment;
import app.session.PreferenceStore;
import bank.BankStandIn;
import pdf.PdfRendererStandIn;
import pdf.PdfViewerDialogFragment;

/** The contracts: a rejected signature is resumed or the process abandoned; the pre-contract documents are read before signing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PdfRendererStandIn.class, PdfRendererStandIn.Page.class})
public class OnboardingContractsTest {

    @Test
    public void aRejectedSignatureIsResumedOrTheProcessAbandoned() throws Exception {
        BankStandIn bank = AppRun.bank();
        MainActivity main = AppRun.laterStart();
        bank.onboardingStep("P-5213", "0", "213", "12345678Z");
        OnboardingActivity wizard = OnboardingPersonalDataTest.resume(main, "P-5213", "12345678Z");
        AppRun.waitUntil(() -> OnboardingStartTest.screen(wizard) instanceof ActionInformFragment);
        OnboardingStartTest.screen(wizard).requireView().findViewById(R.id.ob_resume_button).performClick();
        AppRun.waitUntil(() -> OnboardingStartTest.screen(wizard) instanceof GenericInfoFragment);
        assertEquals("0/210", bank.onboardingStep("P-5213"));   // the contracts are to be signed again

        bank.onboardingStep("P-5214", "0", "214", "12345678Z");
        OnboardingActivity again = OnboardingPersonalDataTest.resume(main, "P-5214", "12345678Z");
        AppRun.waitUntil(() -> OnboardingStartTest.screen(again) instanceof ActionInformFragment);
        OnboardingStartTest.screen(again).requireView().findViewById(R.id.ob_abandon_button).performClick();
        AppRun.waitUntil(() -> AppRun.shown(again, ActionDialogFragment.class) != null);
        AppRun.shown(again, ActionDialogFragment.class).requireView().findViewById(R.id.ob_button_positive).performClick();
        AppRun.waitUntil(again::isFinishing);
        bank.stop();
        assertEquals(7772, shadowOf(again).getResultCode());
        assertNull(PreferenceStore.get(ErrorCodes.processId, null));
        assertEquals("0/214", bank.onboardingStep("P-5214"));
    }

    @Test
    public void thePrecontractDocumentMustBeReadToTheEndBeforeSigning() throws Exception {
        BankStandIn bank = AppRun.bank();
        readToTheSignature(bank, "P-5210");
        bank.stop();
    }

    /** A process with its contracts ready (Paso 210): its pre-contract document is read to the end, which leads to the signature. */
    static OnboardingActivity readToTheSignature(BankStandIn bank, String process) {
        MainActivity main = AppRun.laterStart();
        bank.onboardingStep(process, "0", "210", "12345678Z");
        OnboardingActivity wizard = OnboardingPersonalDataTest.resume(main, process, "12345678Z");
        AppRun.waitUntil(() -> OnboardingStartTest.screen(wizard) instanceof PrecontractualDocsFragment
                && ((TextView) OnboardingStartTest.screen(wizard).requireView().findViewById(R.id.ob_document_link)).length() > 0);
        View docs = OnboardingStartTest.screen(wizard).requireView();
        TextView link = docs.findViewById(R.id.ob_document_link);
        assertEquals("INFORMACIÓN PRECONTRACTUAL CUENTA-ONLINE.PDF", link.getText().toString());
        assertFalse(docs.findViewById(R.id.ob_continue_button).isEnabled());
        link.performClick();
        AppRun.waitUntil(() -> AppRun.shown(wizard, PdfViewerDialogFragment.class) != null);
        View viewer = AppRun.shown(wizard, PdfViewerDialogFragment.class).requireView();
        RecyclerView pages = viewer.findViewById(R.id.visorpdf_paginas);
        assertEquals(3, pages.getAdapter().getItemCount());
        View confirm = viewer.findViewById(R.id.visorpdf_boton_confirmar);
        assertFalse(confirm.isEnabled());   // opened at the first page: not read yet
        pages.smoothScrollBy(0, 100000);   // the user scrolls down to the last page
        AppRun.waitUntil(confirm::isEnabled);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        AppRun.waitUntil(() -> AppRun.shown(wizard, PdfViewerDialogFragment.class) == null);
        assertTrue(docs.findViewById(R.id.ob_continue_button).isEnabled());
        docs.findViewById(R.id.ob_continue_button).performClick();
        assertTrue(OnboardingStartTest.screen(wizard) instanceof SamlSignatureFragment);
        return wizard;
    }
}
