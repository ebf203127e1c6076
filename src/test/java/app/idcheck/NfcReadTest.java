package app.idcheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.util.Base64;

import com.bm.android.activities.AppRun;
import com.bm.android.onboarding.SdkActivity;
import com.zenmeto.onboarding.nfc.view.activities.NFCIcaoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.nfcstep.NFCStep;
import app.nfcstep.NFCStepDataObject;
import idcheck.IdCheckStandIn;
import idcheck.VerificationServer;
import nfc.ChipCardService;

/** NFC chip: the document held to the phone is read (BAC, DG1, DG11, DG2, chip authentication) and its data sent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChipLink.class)
public class NfcReadTest {
    static final String DNI_MRZ = "IDESPBAA000589599999999R<<<<<<\n8001014F3001019ESP<<<<<<<<<<<5\nESPANOLA<ESPANOLA<<CARMEN<<<<<";

    @Test
    public void theChipIsReadAndItsDataUploaded() throws Exception {
        IdCheckStandIn idCheck = AppRun.idCheck();
        VerificationServer.Transaction transaction = idCheck.verification().newTransaction();
        SdkActivity sdk = CaptureHost.start(transaction);
        shadowOf(sdk.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(sdk)).setEnabled(true);
        ChipLink.chip = new ChipCardService(DNI_MRZ, "MADRID", "CALLE MAYOR 1 MADRID");
        NFCStepDataObject.StylesStrings texts = new NFCStepDataObject.StylesStrings("Verificando", null, null, null, null, null, null);
        NFCIcaoActivity reader = CaptureHost.run(sdk, NFCIcaoActivity.class, new NFCStep(texts, "BAA000589", "01/01/1980", "01/01/2030"));

        Tag document = Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{3 /* ISO_DEP */}, new Bundle[]{new Bundle()}, 0L);
        shadowOf(NfcAdapter.getDefaultAdapter(reader)).dispatchTagDiscovered(document);

        AppRun.waitUntil(reader::isFinishing);
        JSONObject sent = new JSONObject(new String(Base64.decode(transaction.uploads("data_nfc").get(0), Base64.DEFAULT)));
        assertEquals("BAA000589", sent.getJSONObject("personalData").getString("document_number"));
        assertEquals(DNI_MRZ.substring(14, 15), sent.getJSONObject("personalData").getString("check_digit_of_document_number"));
        assertEquals("CALLE MAYOR 1 MADRID", sent.getJSONObject("personalData").getString("address"));
        assertEquals(1, sent.getJSONObject("chipAuthentication").getInt("keyId"));
        AppRun.waitUntil(sdk::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sdk).getResultCode());
    }
}
