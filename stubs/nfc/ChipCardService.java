// Stand-in for an ICAO document's NFC chip (a device: Android's IsoDep link to it, which Robolectric lacks), as the
// scuba CardService that jmrtd's PassportService talks to. A plain chip: it selects the eMRTD applet and answers Basic
// Access Control (GET CHALLENGE, MUTUAL AUTHENTICATE) with the keys of its own MRZ data (document number, birth and
// expiry dates), refusing a terminal that derived its keys from other data (6300); it holds no data groups.
package nfc;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.ResponseAPDU;

import org.jmrtd.Util;

public class ChipCardService extends CardService {
    private static final int SW_OK = 0x9000;
    private final SecretKey kEnc;
    private final SecretKey kMac;
    private final SecureRandom random = new SecureRandom();
    private byte[] rndIC;
    private boolean open;
    private boolean accessGranted;

    public ChipCardService(String documentNumber, String dateOfBirth, String dateOfExpiry) throws Exception {
        byte[] keySeed = Util.computeKeySeedForBAC(documentNumber, dateOfBirth, dateOfExpiry);
        kEnc = Util.deriveKey(keySeed, Util.ENC_MODE);
        kMac = Util.deriveKey(keySeed, Util.MAC_MODE);
    }

    /** Whether a terminal passed BAC with this chip's keys. */
    public boolean accessGranted() {
        return accessGranted;
    }

    @Override
    public void open() {
        open = true;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public ResponseAPDU transmit(CommandAPDU command) throws CardServiceException {
        try {
            switch (command.getINS()) {
                case 0xA4: // SELECT
                    return new ResponseAPDU(new byte[]{(byte) 0x90, 0x00});
                case 0x84: // GET CHALLENGE
                    rndIC = new byte[8];
                    random.nextBytes(rndIC);
                    return reply(rndIC);
                case 0x82: // MUTUAL AUTHENTICATE: E_IFD || M_IFD
                    return mutualAuthenticate(command.getData());
                default:
                    return new ResponseAPDU(new byte[]{0x6D, 0x00});
            }
        } catch (java.security.GeneralSecurityException e) {
            throw new CardServiceException(e.toString());
        }
    }

    private ResponseAPDU mutualAuthenticate(byte[] data) throws java.security.GeneralSecurityException {
        byte[] eIFD = Arrays.copyOfRange(data, 0, 32);
        byte[] mIFD = Arrays.copyOfRange(data, 32, 40);
        if (rndIC == null || !Arrays.equals(mac(eIFD), mIFD)) {
            return new ResponseAPDU(new byte[]{0x63, 0x00});
        }
        byte[] s = cipher(Cipher.DECRYPT_MODE).doFinal(eIFD); // RND.IFD || RND.IC || K.IFD
        if (!Arrays.equals(Arrays.copyOfRange(s, 8, 16), rndIC)) {
            return new ResponseAPDU(new byte[]{0x63, 0x00});
        }
        byte[] r = new byte[32]; // RND.IC || RND.IFD || K.IC
        System.arraycopy(rndIC, 0, r, 0, 8);
        System.arraycopy(s, 0, r, 8, 8);
        byte[] kIC = new byte[16];
        random.nextBytes(kIC);
        System.arraycopy(kIC, 0, r, 16, 16);
        byte[] eIC = cipher(Cipher.ENCRYPT_MODE).doFinal(r);
        accessGranted = true;
        byte[] answer = Arrays.copyOf(eIC, 40);
        System.arraycopy(mac(eIC), 0, answer, 32, 8);
        return reply(answer);
    }

    private Cipher cipher(int mode) throws java.security.GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(mode, kEnc, new IvParameterSpec(new byte[8]));
        return cipher;
    }

    /** ISO 9797-1 MAC algorithm 3 over the data padded by method 2, as the terminal computes it. */
    private byte[] mac(byte[] data) throws java.security.GeneralSecurityException {
        Mac mac = Mac.getInstance("ISO9797Alg3Mac", new org.spongycastle.jce.provider.BouncyCastleProvider());
        mac.init(kMac);
        byte[] padded = Arrays.copyOf(data, (data.length / 8 + 1) * 8);
        padded[data.length] = (byte) 0x80;
        return mac.doFinal(padded);
    }

    private static ResponseAPDU reply(byte[] data) {
        byte[] answer = Arrays.copyOf(data, data.length + 2);
        answer[data.length] = (byte) (SW_OK >> 8);
        return new ResponseAPDU(answer);
    }

    @Override
    public byte[] getATR() {
        return new byte[0];
    }

    @Override
    public void close() {
        open = false;
    }

    @Override
    public boolean isConnectionLost(Exception e) {
        return false;
    }
}
