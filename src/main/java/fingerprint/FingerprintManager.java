package fingerprint;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

/**
 * Par de claves del acceso con huella en el AndroidKeyStore. La clave pública se da de alta en el
 * servidor; la privada, que sólo se puede usar tras reconocer la huella, firma el token del login.
 */
public final class FingerprintManager {

    private static final String KEYSTORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "bm_clave_acceso_huella";
    private static final String SIGNATURE_ALGORITHM = "SHA256withECDSA";

    private static FingerprintManager instance;

    /** Firma preparada para el diálogo biométrico, que la desbloquea. */
    private Signature signature;

    private FingerprintManager() {
    }

    public static synchronized FingerprintManager getInstance() {
        if (instance == null) {
            instance = new FingerprintManager();
        }
        return instance;
    }

    private static KeyStore loadKeyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
        keyStore.load(null);
        return keyStore;
    }

    /**
     * Genera un par de claves nuevo y devuelve la clave pública en Base64 para darla de alta, o
     * null si no se ha podido generar.
     */
    public String getPin() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, KEYSTORE);
            KeyGenParameterSpec.Builder spec = new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_SIGN)
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setUserAuthenticationRequired(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spec.setInvalidatedByBiometricEnrollment(true);
            }
            generator.initialize(spec.build());
            PublicKey publicKey = generator.generateKeyPair().getPublic();
            return Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** Hay clave registrada en el dispositivo. */
    public boolean isRegistered() {
        try {
            return loadKeyStore().containsAlias(KEY_ALIAS);
        } catch (Exception e) {
            return false;
        }
    }

    /** Hay clave registrada y sigue siendo válida (no se han cambiado las huellas del dispositivo). */
    public boolean isEnrolled() {
        return getToken() != null;
    }

    /** Prepara la firma con la clave privada para pasarla al diálogo biométrico. */
    public Signature getToken() {
        try {
            PrivateKey key = (PrivateKey) loadKeyStore().getKey(KEY_ALIAS, null);
            if (key == null) {
                signature = null;
            } else {
                signature = Signature.getInstance(SIGNATURE_ALGORITHM);
                signature.initSign(key);
            }
        } catch (Exception e) {
            signature = null;
        }
        return signature;
    }

    public Signature getCryptoSignature() {
        return getToken();
    }

    /** Firma {@code data} con la firma desbloqueada por la huella; Base64, o null si no se puede. */
    public String sign(String data) {
        try {
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        } finally {
            signature = null;
        }
    }

    /** Borra la clave del acceso con huella. */
    public void release() {
        signature = null;
        try {
            loadKeyStore().deleteEntry(KEY_ALIAS);
        } catch (Exception ignored) {
        }
    }

    public void clear() {
        release();
    }

    public void cancel() {
        release();
    }
}
