package app.idcheck;

import android.nfc.tech.IsoDep;

import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CommandAPDU;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;

import nfc.ChipCardService;

/** Test's NFC link: the IsoDep of a tag held to the phone carries the APDUs to the chip stand-in. */
@Implements(IsoDep.class)
public class ChipLink extends ShadowIsoDep {
    static ChipCardService chip;

    @Implementation
    @Override
    protected byte[] transceive(byte[] command) throws IOException {
        try {
            return chip.transmit(new CommandAPDU(command)).getBytes();
        } catch (CardServiceException e) {
            throw new IOException(e);
        }
    }
}
