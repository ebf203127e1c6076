// Stand-in for an ICAO document's NFC chip (a device: Android's IsoDep link to it, which Robolectric lacks), as the
// scuba CardService that jmrtd's PassportService talks to. A plain chip made from its document's MRZ: it selects the
// eMRTD applet, answers Basic Access Control (GET CHALLENGE, MUTUAL AUTHENTICATE) with the keys of that MRZ (refusing a
// terminal that derived its keys from other data, 6300), then speaks secure messaging (3DES, ICAO 9303 part 11) with
// the session keys agreed; its files (SELECT FILE, READ BINARY) are data groups built by jmrtd's LDS classes: DG1 (the
// MRZ), DG11 (holder's name and personal number from the MRZ, place of birth and address given), DG2 (a plain grey
// face picture) and DG14 (its chip-authentication EC key); MSE:Set KAT (chip authentication) agrees new session keys.
package nfc;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.imageio.ImageIO;

import net.sf.scuba.data.Gender;
import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.ResponseAPDU;

import org.jmrtd.Util;
import org.jmrtd.lds.ChipAuthenticationInfo;
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo;
import org.jmrtd.lds.DG11File;
import org.jmrtd.lds.DG14File;
import org.jmrtd.lds.DG1File;
import org.jmrtd.lds.DG2File;
import org.jmrtd.lds.FaceImageInfo;
import org.jmrtd.lds.FaceInfo;
import org.jmrtd.lds.MRZInfo;
import org.jmrtd.lds.SecurityInfo;

public class ChipCardService extends CardService {
    private static final int SW_OK = 0x9000;
    private final SecretKey kEnc;
    private final SecretKey kMac;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, byte[]> files = new HashMap<>();
    private final KeyPair caKey;
    private byte[] rndIC;
    private byte[] selected;
    private boolean open;
    private boolean accessGranted;
    private SecretKey ksEnc;
    private SecretKey ksMac;
    private long ssc;

    /** The chip of the document whose MRZ (its lines, newline-separated) is this. */
    public ChipCardService(String mrz, String placeOfBirth, String address) throws Exception {
        MRZInfo info = new MRZInfo(mrz.replace("\n", ""));
        byte[] keySeed = Util.computeKeySeedForBAC(info.getDocumentNumber(), info.getDateOfBirth(), info.getDateOfExpiry());
        kEnc = Util.deriveKey(keySeed, Util.ENC_MODE);
        kMac = Util.deriveKey(keySeed, Util.MAC_MODE);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        caKey = generator.generateKeyPair();
        BigInteger keyId = BigInteger.ONE;
        files.put(0x0101, new DG1File(info).getEncoded());
        files.put(0x010B, new DG11File(info.getPrimaryIdentifier() + "<<" + info.getSecondaryIdentifier(), null,
                info.getPersonalNumber(), null, Collections.singletonList(placeOfBirth), Collections.singletonList(address),
                null, null, null, null, null, null, null).getEncoded());
        files.put(0x0102, new DG2File(Collections.singletonList(new FaceInfo(Collections.singletonList(face(info.getGender())))))
                .getEncoded());
        files.put(0x010E, new DG14File(Arrays.<SecurityInfo>asList(new ChipAuthenticationPublicKeyInfo(caKey.getPublic(), keyId),
                new ChipAuthenticationInfo(ChipAuthenticationInfo.ID_CA_ECDH_3DES_CBC_CBC_OID, ChipAuthenticationInfo.VERSION_NUM, keyId)))
                .getEncoded());
    }

    private static FaceImageInfo face(Gender gender) throws Exception {
        BufferedImage picture = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 60; x++) {
                picture.setRGB(x, y, 0x808080);
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", jpeg);
        return new FaceImageInfo(gender, FaceImageInfo.EyeColor.UNSPECIFIED, 0, FaceImageInfo.HAIR_COLOR_UNSPECIFIED,
                FaceImageInfo.EXPRESSION_UNSPECIFIED, new int[3], new int[3], FaceImageInfo.FACE_IMAGE_TYPE_BASIC,
                FaceImageInfo.IMAGE_COLOR_SPACE_RGB24, FaceImageInfo.SOURCE_TYPE_STATIC_PHOTO_DIGITAL_CAM, 0, 0,
                new FaceImageInfo.FeaturePoint[0], 60, 80, new ByteArrayInputStream(jpeg.toByteArray()), jpeg.size(),
                FaceImageInfo.IMAGE_DATA_TYPE_JPEG);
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
            if (ksEnc == null || (command.getCLA() & 0x0C) != 0x0C) {
                return process(command);
            }
            return secure(command);
        } catch (Exception e) {
            throw new CardServiceException(e.toString());
        }
    }

    private ResponseAPDU process(CommandAPDU command) throws Exception {
        switch (command.getINS()) {
            case 0xA4: // SELECT: the applet by name, an elementary file by its id
                if (command.getP1() == 0x04) {
                    return status(SW_OK);
                }
                selected = files.get(ByteBuffer.wrap(command.getData()).getShort() & 0xFFFF);
                return status(selected == null ? 0x6A82 : SW_OK);
            case 0xB0: // READ BINARY at the offset of P1-P2
                int offset = (command.getP1() & 0x7F) << 8 | command.getP2();
                if (selected == null || offset > selected.length) {
                    return status(selected == null ? 0x6986 : 0x6B00);
                }
                return reply(Arrays.copyOfRange(selected, offset, Math.min(selected.length, offset + command.getNe())));
            case 0x84: // GET CHALLENGE
                rndIC = new byte[8];
                random.nextBytes(rndIC);
                return reply(rndIC);
            case 0x82: // MUTUAL AUTHENTICATE: E_IFD || M_IFD
                return mutualAuthenticate(command.getData());
            default:
                return status(0x6D00);
        }
    }

    private ResponseAPDU mutualAuthenticate(byte[] data) throws Exception {
        byte[] eIFD = Arrays.copyOfRange(data, 0, 32);
        byte[] mIFD = Arrays.copyOfRange(data, 32, 40);
        if (rndIC == null || !Arrays.equals(mac(kMac, pad(eIFD)), mIFD)) {
            return status(0x6300);
        }
        byte[] s = cipher(Cipher.DECRYPT_MODE, kEnc).doFinal(eIFD); // RND.IFD || RND.IC || K.IFD
        if (!Arrays.equals(Arrays.copyOfRange(s, 8, 16), rndIC)) {
            return status(0x6300);
        }
        byte[] r = new byte[32]; // RND.IC || RND.IFD || K.IC
        System.arraycopy(rndIC, 0, r, 0, 8);
        System.arraycopy(s, 0, r, 8, 8);
        byte[] kIC = new byte[16];
        random.nextBytes(kIC);
        System.arraycopy(kIC, 0, r, 16, 16);
        byte[] eIC = cipher(Cipher.ENCRYPT_MODE, kEnc).doFinal(r);
        accessGranted = true;
        byte[] seed = new byte[16];
        for (int i = 0; i < 16; i++) {
            seed[i] = (byte) (s[16 + i] ^ kIC[i]);
        }
        byte[] answer = Arrays.copyOf(eIC, 40);
        System.arraycopy(mac(kMac, pad(eIC)), 0, answer, 32, 8);
        sessionKeys(seed, ByteBuffer.wrap(new byte[]{rndIC[4], rndIC[5], rndIC[6], rndIC[7], s[4], s[5], s[6], s[7]}).getLong());
        return reply(answer);
    }

    private void sessionKeys(byte[] seed, long counter) throws Exception {
        ksEnc = Util.deriveKey(seed, Util.ENC_MODE);
        ksMac = Util.deriveKey(seed, Util.MAC_MODE);
        ssc = counter;
    }

    /** A command under secure messaging: its MAC checked, its data deciphered, the answer ciphered and MACed back. */
    private ResponseAPDU secure(CommandAPDU command) throws Exception {
        ssc++;
        byte[] data = command.getData();
        byte[] plain = new byte[0];
        int le = -1;
        int macStart = data.length;
        for (int i = 0; i < data.length; ) {
            int tag = data[i] & 0xFF;
            int lengthBytes = (data[i + 1] & 0x80) == 0 ? 0 : data[i + 1] & 0x7F;
            int length = lengthBytes == 0 ? data[i + 1] & 0xFF : new BigInteger(1, Arrays.copyOfRange(data, i + 2, i + 2 + lengthBytes)).intValue();
            int value = i + 2 + lengthBytes;
            if (tag == 0x87) {
                plain = unpad(cipher(Cipher.DECRYPT_MODE, ksEnc).doFinal(Arrays.copyOfRange(data, value + 1, value + length)));
            } else if (tag == 0x97) {
                le = data[value] & 0xFF;
            } else if (tag == 0x8E) {
                macStart = i;
                ByteArrayOutputStream n = new ByteArrayOutputStream();
                n.write(counter());
                n.write(pad(new byte[]{(byte) command.getCLA(), (byte) command.getINS(), (byte) command.getP1(), (byte) command.getP2()}));
                n.write(data, 0, macStart);
                if (!Arrays.equals(mac(ksMac, pad(n.toByteArray())), Arrays.copyOfRange(data, value, value + length))) {
                    ksEnc = null;
                    return status(0x6988);
                }
            }
            i = value + length;
        }
        CommandAPDU inner = le < 0
                ? new CommandAPDU(command.getCLA() & ~0x0C, command.getINS(), command.getP1(), command.getP2(), plain)
                : new CommandAPDU(command.getCLA() & ~0x0C, command.getINS(), command.getP1(), command.getP2(), plain, le == 0 ? 256 : le);
        if (command.getINS() == 0x22 && command.getP1() == 0x41 && command.getP2() == 0xA6) {
            return chipAuthentication(plain);
        }
        return wrap(process(inner));
    }

    /** MSE:Set KAT: the terminal's ephemeral key (DO 91) agreed with the chip's key; answered under the old keys, then new ones. */
    private ResponseAPDU chipAuthentication(byte[] data) throws Exception {
        int length = data[1] & 0xFF;
        byte[] point = Arrays.copyOfRange(data, 2, 2 + length); // 04 || X || Y
        int half = (point.length - 1) / 2;
        ECPublicKey chipKey = (ECPublicKey) caKey.getPublic();
        ECPoint w = new ECPoint(new BigInteger(1, Arrays.copyOfRange(point, 1, 1 + half)), new BigInteger(1, Arrays.copyOfRange(point, 1 + half, point.length)));
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(caKey.getPrivate());
        agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(w, chipKey.getParams())), true);
        ResponseAPDU answer = wrap(status(SW_OK));
        sessionKeys(agreement.generateSecret(), 0);
        return answer;
    }

    private ResponseAPDU wrap(ResponseAPDU response) throws Exception {
        ssc++;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] data = response.getData();
        if (data.length > 0) {
            byte[] enciphered = cipher(Cipher.ENCRYPT_MODE, ksEnc).doFinal(pad(data));
            out.write(0x87);
            int length = enciphered.length + 1;
            if (length > 0xFF) {
                out.write(new byte[]{(byte) 0x82, (byte) (length >> 8), (byte) length});
            } else {
                if (length > 0x7F) {
                    out.write(0x81);
                }
                out.write(length);
            }
            out.write(0x01);
            out.write(enciphered);
        }
        out.write(new byte[]{(byte) 0x99, 0x02, (byte) (response.getSW() >> 8), (byte) response.getSW()});
        ByteArrayOutputStream n = new ByteArrayOutputStream();
        n.write(counter());
        n.write(out.toByteArray());
        out.write(new byte[]{(byte) 0x8E, 0x08});
        out.write(mac(ksMac, pad(n.toByteArray())));
        out.write(response.getSW1());
        out.write(response.getSW2());
        return new ResponseAPDU(out.toByteArray());
    }

    private byte[] counter() {
        return ByteBuffer.allocate(8).putLong(ssc).array();
    }

    private static Cipher cipher(int mode, SecretKey key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(mode, key, new IvParameterSpec(new byte[8]));
        return cipher;
    }

    /** ISO 9797-1 MAC algorithm 3 over data already padded by method 2, as the terminal computes it. */
    private static byte[] mac(SecretKey key, byte[] padded) throws Exception {
        Mac mac = Mac.getInstance("ISO9797Alg3Mac", new org.spongycastle.jce.provider.BouncyCastleProvider());
        mac.init(key);
        return mac.doFinal(padded);
    }

    private static byte[] pad(byte[] data) {
        byte[] padded = Arrays.copyOf(data, (data.length / 8 + 1) * 8);
        padded[data.length] = (byte) 0x80;
        return padded;
    }

    private static byte[] unpad(byte[] data) {
        int end = data.length - 1;
        while (end > 0 && data[end] == 0) {
            end--;
        }
        return Arrays.copyOf(data, end);
    }

    private static ResponseAPDU status(int sw) {
        return new ResponseAPDU(new byte[]{(byte) (sw >> 8), (byte) sw});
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
}
