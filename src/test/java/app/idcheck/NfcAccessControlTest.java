package app.idcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bm.android.activities.AppRun;

import org.jmrtd.ChipAuthenticationResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.nfc.PassportReadListener;
import app.nfc.document.DocumentData;
import app.nfc.document.ImageData;
import app.nfc.document.MrzInfo;
import nfc.ChipCardService;
import presenters.NfcPresenter;

/** The chip reader's access control: BAC with keys from the MRZ read; a chip refuses keys of another MRZ. */
@RunWith(RobolectricTestRunner.class)
public class NfcAccessControlTest {
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Test
    public void bacFailsWithAnotherDocumentsMrzAndPassesWithItsOwn() throws Exception {
        ChipCardService chip = new ChipCardService(NfcReadTest.DNI_MRZ, "MADRID", "CALLE MAYOR 1 MADRID");

        read(chip, "BAA000580", "800101", "300101");
        assertEquals("access error 1002", heard.get(0));
        assertFalse(chip.accessGranted());

        read(chip, "BAA000589", "800101", "300101");
        assertEquals("access true", heard.get(1));
        assertTrue(chip.accessGranted());
    }

    private void read(ChipCardService chip, String documentNumber, String dateOfBirth, String dateOfExpiry) {
        MrzInfo mrz = new MrzInfo();
        mrz.setDocumentNumber(documentNumber);
        mrz.setDateOfBirth(dateOfBirth);
        mrz.setDateOfExpiry(dateOfExpiry);
        int before = heard.size();
        new NfcPresenter(listener, RuntimeEnvironment.getApplication()).doAccessControl(chip, mrz);
        AppRun.waitUntil(() -> heard.size() > before);
    }

    private final PassportReadListener listener = new PassportReadListener() {
        @Override
        public void onAccessControlSuccess(boolean success) {
            heard.add("access " + success);
        }

        @Override
        public void onAccessControlError(int code) {
            heard.add("access error " + code);
        }

        @Override
        public void onPersonalDataSuccess(DocumentData personalData) {
        }

        @Override
        public void onFacialSucess(ImageData imageData) {
        }

        @Override
        public void onChipAuthenticationSucess(ChipAuthenticationResult result) {
        }

        @Override
        public void onPersonalDataError(int code) {
        }

        @Override
        public void onFacialError(int code) {
        }

        @Override
        public void onChipAuthenticationError(int code) {
        }
    };
}
