package fingerprint;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;

import com.bm.android.MainApplication;
import com.kutxabank.android.R;

import java.lang.ref.WeakReference;

import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import nativebridge.FingerprintCallbacks;

/**
 * Disponibilidad del lector biométrico, estado del acceso con huella de la aplicación, textos
 * "huella"/"biometría" y diálogo biométrico (BiometricPrompt).
 */
public final class BiometricUtils {

    private BiometricUtils() {
    }

    private static Context context() {
        return MainApplication.getAppContext();
    }

    private static int canAuthenticate() {
        return BiometricManager.from(context()).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
    }

    // ---- Hardware biométrico en el dispositivo ----

    public static boolean isBiometricSupported() {
        int status = canAuthenticate();
        return status == BiometricManager.BIOMETRIC_SUCCESS || status == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED;
    }

    public static boolean isFingerprintSupported() {
        return isBiometricSupported();
    }

    public static boolean isAvailable() {
        return isBiometricSupported();
    }

    public static boolean isFingerprintAvailable() {
        return isBiometricSupported();
    }

    // ---- Huellas (biometría) registradas en el dispositivo ----

    public static boolean isEnrolled() {
        return canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    public static boolean hasEnrolledFingerprints() {
        return isEnrolled();
    }

    // ---- Acceso con huella activado en la aplicación ----

    public static boolean isFingerprintEnabled() {
        return PreferenceStore.getBoolean(PreferenceKeys.fingerprintRegistered, false);
    }

    public static boolean isFingerprintRegistered() {
        return isFingerprintEnabled();
    }

    public static boolean hasRegisteredFingerprint() {
        return isFingerprintEnabled();
    }

    /** Se puede ofrecer activar el acceso con huella: hay lector y aún no está activado. */
    public static boolean canOfferFingerprintActivation() {
        return isBiometricSupported() && !isFingerprintEnabled();
    }

    // ---- Textos: "biometría" si el dispositivo tiene otra biometría además de la huella ----

    public static boolean useBiometricTexts() {
        PackageManager packageManager = context().getPackageManager();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && (packageManager.hasSystemFeature(PackageManager.FEATURE_FACE)
                || packageManager.hasSystemFeature(PackageManager.FEATURE_IRIS));
    }

    public static boolean isBiometricAvailable() {
        return useBiometricTexts();
    }

    public static boolean isBiometricEnabled() {
        return useBiometricTexts();
    }

    public static boolean isBiometricLogin() {
        return useBiometricTexts();
    }

    public static boolean isBiometricPromptAvailable() {
        return useBiometricTexts();
    }

    /** El texto de huella {@code fingerprintRes} o su variante biométrica {@code biometricRes}. */
    public static String pickText(int fingerprintRes, int biometricRes) {
        return context().getString(useBiometricTexts() ? biometricRes : fingerprintRes);
    }

    public static String selectString(int fingerprintRes, int biometricRes) {
        return pickText(fingerprintRes, biometricRes);
    }

    public static String getErrorMessage(int fingerprintRes, int biometricRes) {
        return pickText(fingerprintRes, biometricRes);
    }

    public static String getBiometricString(int fingerprintRes, int biometricRes) {
        return pickText(fingerprintRes, biometricRes);
    }

    // ---- Diálogo biométrico ----

    /**
     * Crea el diálogo biométrico de {@code fragmentRef}, que recibe el resultado como
     * {@link FingerprintCallbacks}. Se crea en el onCreate del fragment.
     */
    public static BiometricPrompt createPrompt(WeakReference<? extends Fragment> fragmentRef) {
        return new BiometricPrompt(fragmentRef.get(), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                FingerprintCallbacks callbacks = callbacks(fragmentRef);
                if (callbacks != null) {
                    callbacks.onFingerprintRequested();
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                FingerprintCallbacks callbacks = callbacks(fragmentRef);
                if (callbacks != null) {
                    if (errorCode == BiometricPrompt.ERROR_USER_CANCELED
                            || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON
                            || errorCode == BiometricPrompt.ERROR_CANCELED) {
                        callbacks.onFingerprintCancelled(errorCode != BiometricPrompt.ERROR_CANCELED);
                    } else {
                        callbacks.onFingerprintError();
                    }
                }
            }
        });
    }

    public static BiometricPrompt createBiometricPrompt(WeakReference<? extends Fragment> fragmentRef) {
        return createPrompt(fragmentRef);
    }

    private static FingerprintCallbacks callbacks(WeakReference<? extends Fragment> fragmentRef) {
        Fragment fragment = fragmentRef.get();
        return fragment instanceof FingerprintCallbacks && fragment.isAdded() ? (FingerprintCallbacks) fragment : null;
    }

    /** Muestra el diálogo con el título {@code title}; {@code cryptoObject} puede ser null. */
    public static void authenticate(BiometricPrompt prompt, BiometricPrompt.CryptoObject cryptoObject, String title) {
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setNegativeButtonText(context().getString(R.string.general_cancelar))
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                .build();
        if (cryptoObject != null) {
            prompt.authenticate(promptInfo, cryptoObject);
        } else {
            prompt.authenticate(promptInfo);
        }
    }

    public static void showPrompt(BiometricPrompt prompt, BiometricPrompt.CryptoObject cryptoObject, String title) {
        authenticate(prompt, cryptoObject, title);
    }
}
