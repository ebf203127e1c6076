/*
 * Loads the native scanning libraries once, in the class's static initializer, and exposes the
 * native detector calls through an instance that forwards edge results to an EdgeUpdateListener.
 * The decider library is loaded first because the three processor-flag natives are queried right
 * after it. Those flags then pick which recognizer library to load. Any load failure or
 * unsupported processor sets a static flag that processorSupported reports, so callers can check
 * it before using the instance natives.
 */
package com.zenmeto.onboarding.capturer.entity.detector;

import android.graphics.Rect;
import android.os.Build;

import com.zenmeto.doblogger.library.entities.ConnectionData;
import com.zenmeto.onboarding.OnboardingConfig;
import com.zenmeto.onboarding.OnboardingSession;

import app.capture.callback.EdgeUpdateListener;

import logging.Logger;
import logging.LoggerImpl;

import java.io.File;

public class DetectorNativeMethods {

    private static final String TAG;
    /**
     * Stays false unless the static initializer hits an unsupported processor or an
     * UnsatisfiedLinkError, and it is never reset afterwards.
     */
    private static boolean manualFallbackForError;
    private EdgeUpdateListener listener;

    static {
        TAG = DetectorNativeMethods.class.getSimpleName();
        Logger loggerApp = initDoBLogger();
        try {
            //CORE
            loadLibrary("cardioDecider");
            loggerApp.debug(TAG, "Loaded card.io decider library.");
            loggerApp.debug(TAG, "    nUseNeon(): " + nUseNeon());
            loggerApp.debug(TAG, "    nUseTegra():" + nUseTegra());
            loggerApp.debug(TAG, "    nUseX86():  " + nUseX86());

            // The two extra libraries load only when at least one processor flag is true, and they
            // load before the recognizer library.
            if (usesSupportedProcessorArch()) {
                loadLibrary("opencv_core");
                loggerApp.debug(TAG, "Loaded opencv core library");

                loadLibrary("opencv_imgproc");
                loggerApp.debug(TAG, "Loaded opencv imgproc library");
            }

            //VERSION ARCH
            if (nUseNeon()) {
                loadLibrary("cardioRecognizer");
                loggerApp.info(TAG, "Loaded card.io NEON library");
            } else if (nUseX86()) {
                loadLibrary("cardioRecognizer");
                loggerApp.info(TAG, "Loaded card.io x86 library");
            } else if (nUseTegra()) {
                loadLibrary("cardioRecognizer_tegra2");
                loggerApp.info(TAG, "Loaded card.io Tegra2 library");
            } else {
                loggerApp.warning(TAG, "unsupported processor - card.io scanning requires ARMv7 or x86 architecture");
                manualFallbackForError = true;
            }

        } catch (final UnsatisfiedLinkError e) {
            loggerApp.error(TAG, "Failed to load native library: " + e.getMessage());
            // This also catches a failed load from the alternative path, so one missing library
            // stops the rest from loading.
            manualFallbackForError = true;
        }
    }

    public DetectorNativeMethods(EdgeUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a new logger on each call from the current config and session values. It runs once at
     * class init and once per loadLibrary call.
     */
    public static Logger initDoBLogger() {
        // Any config environment not matched below keeps this DES value.
        ConnectionData.Environment connectionEnvironment = ConnectionData.Environment.DES;
        switch (OnboardingConfig.INSTANCE.getEnvironment()) {
            case API:
                connectionEnvironment = ConnectionData.Environment.API;
                break;
            case PRO:
                connectionEnvironment = ConnectionData.Environment.PRO;
                break;
            case PRE:
                connectionEnvironment = ConnectionData.Environment.PRE;
                break;
            case DEMO:
                connectionEnvironment = ConnectionData.Environment.DEMO;
                break;
            default:

                break;
        }

        ConnectionData connectionData = new ConnectionData(connectionEnvironment,
                OnboardingSession.INSTANCE.getUserId(), OnboardingConfig.INSTANCE.getBearer());

        Logger logger = LoggerImpl.Companion.init(
                OnboardingConfig.INSTANCE.getLogEnable(),
                OnboardingConfig.INSTANCE.getShowLogs(),
                connectionData);

        return logger;
    }

    /**
     * Tries the system library path first and falls back to the alternative path only when one is
     * configured. Otherwise it rethrows the original error.
     */
    private static void loadLibrary(String libraryName) {
        boolean threwException = false;
        Throwable loadLibraryFailedException = null;
        Logger loggerApp = initDoBLogger();

        try {
            System.loadLibrary(libraryName);
        } catch (UnsatisfiedLinkError e) {
            // fall back to the configured alternative libraries path, if any
            String alternativeLibrariesPath = AlternativeLibs.INSTANCE.getAlternativeLibsPath();
            if (alternativeLibrariesPath != null && alternativeLibrariesPath.length() > 0) {
                // Adds a separator only when it is missing, so "/libs" and "/libs/" both give
                // "/libs/".
                if (alternativeLibrariesPath.charAt(alternativeLibrariesPath.length() - 1) != File.separatorChar) {
                    alternativeLibrariesPath += File.separator;
                }
                // For example, with ABI "armeabi-v7a" and library "opencv_core", the result on
                // Android is "/libs/armeabi-v7a/libopencv_core.so".
                alternativeLibrariesPath += Build.CPU_ABI + File.separator;

                alternativeLibrariesPath += System.mapLibraryName(libraryName);
                loggerApp.debug(TAG, "loadLibrary failed for library " + libraryName + ". Trying " + alternativeLibrariesPath);
                // An error thrown here is not caught in this method and propagates to the static
                // initializer.
                System.load(alternativeLibrariesPath);
            } else {
                loadLibraryFailedException = e;
                threwException = true;
            }
        }

        // The rethrow comes after the try block, so only the no-alternative-path case ends up
        // here.
        if (threwException) {
            throw (UnsatisfiedLinkError) loadLibraryFailedException;
        }

    }

    /**
     * Returns false if any library failed to load, even when a processor flag is true.
     */
    public static boolean processorSupported() {
        return !manualFallbackForError && usesSupportedProcessorArch();
    }

    private static boolean usesSupportedProcessorArch() {
        return nUseNeon() || nUseTegra() || nUseX86();
    }

    public static native boolean nUseNeon();

    public static native boolean nUseTegra();

    public static native boolean nUseX86();

    // Native methods ===================================================================================
    public native void nCleanup();

    public native void nSetup(boolean isSupported, float guideAspect);

    public native void nPreConfig(int w, int h, int n, int n2);

    public native void nGetGuideFrame(int n, int n2, int n3, Rect rect, float n4);

    public native void nScanCard(byte[] array, int n, int n2, int n3, DetectionInfo detectionInfo);

    public native void nScanPassport(byte[] array, int n, int n2, int n3, DetectionInfo detectionInfo);

    public native float nFocusScore(byte[] array, int n, int n2);

    /**
     * Passes the result straight through, with no null check on the listener given to the
     * constructor.
     */
    public void onEdgeUpdate(DetectionInfo detectionInfo) {
        // Forwards the edge detection result to the listener
        listener.onEdgeUpdate(detectionInfo);
    }

}
