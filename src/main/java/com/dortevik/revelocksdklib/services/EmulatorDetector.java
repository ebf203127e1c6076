/*
 * Decides whether the app runs on an emulator by combining several independent signals: fixed
 * substrings in build fields, non-empty values for configured system property keys read through
 * the native tools service, an x86 ABI, the presence of a configured file, and a match of three
 * markers in the CPU info file. The CPU scan runs in the background. The first constructed
 * detector submits it to the task executor and keeps the Future in a static field that every later
 * instance shares. isEmulator tries the cheaper checks first and only blocks on that Future when
 * all of them fail.
 */
package com.dortevik.revelocksdklib.services;

import com.dortevik.revelocksdklib.utils.FileChecker;
import com.dortevik.revelocksdklib.utils.di.Inject;
import com.dortevik.revelocksdklib.utils.di.Injectable;
import com.dortevik.revelocksdklib.utils.syswrap.BuildInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

@Injectable
class EmulatorDetector {
    /**
     * Key lists and the path are read from ConfigService once, when the class loads, and all
     * instances share them.
     */
    private static final String[] emulatorPropertyKeys = ConfigService.emulatorPropertyKeys();
    private static final String[] telephonyPropertyKeys = ConfigService.telephonyPropertyKeys();
    private static final String[] hardwarePropertyKeys = ConfigService.hardwarePropertyKeys();
    private static final String[] abiPropertyKeys = ConfigService.abiPropertyKeys();
    private static final String cpuInfoPath = ConfigService.cpuInfoPath();
    private static final String featureFlag = ConfigService.featureFlag();

    /**
     * Static, so the CPU scan is shared across instances. It stays null until an executor accepts
     * the task, so later constructors submit the task only while it is still null.
     */
    private static Future<Boolean> pendingCheck = null;

    private final String vendorMarkerOne = ConfigService.vendorMarkerOne();
    private final String vendorMarkerTwo = ConfigService.vendorMarkerTwo();
    private final String modelMarkerOne = ConfigService.modelMarkerOne();
    private final String modelMarkerTwo = ConfigService.modelMarkerTwo();
    private final String flagMarkerOne = ConfigService.flagMarkerOne();
    private final String flagMarkerTwo = ConfigService.flagMarkerTwo();
    private final String flagMarkerThree = ConfigService.flagMarkerThree();

    /**
     * Holds the lines of the CPU info file. loadCpuInfo fills it and the background task reads it.
     * Because the task is created by the first instance, it reads that instance's list and
     * markers.
     */
    private final List<String> cpuInfoLines = new ArrayList<>();
    private final ToolCheckNativeService nativeTools;
    private BuildInfo systemProperties;
    private FileChecker featureChecker;

    @Inject
    public EmulatorDetector(TaskExecutor taskExecutor, ToolCheckNativeService nativeTools, BuildInfo systemProperties, FileChecker featureChecker) {
        this.nativeTools = nativeTools;
        this.systemProperties = systemProperties;
        this.featureChecker = featureChecker;
        if (pendingCheck == null) {
            pendingCheck = taskExecutor.submitCallable(createCpuCheckTask());
        }
    }

    private boolean isFeatureFlagSet() {
        return featureChecker.fileExists(featureFlag);
    }

    /**
     * Reads the whole file into cpuInfoLines and returns true, or returns false if opening or
     * reading throws. A non-empty list counts as already loaded, so a successful read is not
     * repeated on later calls.
     */
    private boolean loadCpuInfo() {
        try {
            if (cpuInfoLines.size() > 0) return true;
            BufferedReader reader = new BufferedReader(new FileReader(cpuInfoPath));
            String line;
            while ((line = reader.readLine()) != null) {
                cpuInfoLines.add(line);
            }
            reader.close();
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Builds the background check. Each line containing "vendor_id", "model name" or "flags" is
     * split on ':', and the text after the last colon is tested against that line's markers. Each
     * result is overwritten by the last matching line, and the task returns true only if all three
     * hold. Example: "vendor_id : X" splits into "vendor_id " and " X", and " X" is tested. A
     * failed read or any exception gives false.
     */
    public Callable<Boolean> createCpuCheckTask() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    boolean success = loadCpuInfo();
                    if (!success) return false;
                    boolean vendorOk = false;
                    boolean modelOk = false;
                    boolean flagsOk = false;
                    for (String line : cpuInfoLines) {
                        // Because of the else-if order, a line containing both "vendor_id" and
                        // "flags" is checked only as a vendor line.
                        if (line.contains("vendor_id")) {
                            String[] parts = line.split(":");
                            String value = parts[parts.length - 1];
                            vendorOk = value.contains(vendorMarkerOne) || value.contains(vendorMarkerTwo);
                        } else if (line.contains("model name")) {
                            String[] parts = line.split(":");
                            String value = parts[parts.length - 1];
                            modelOk = value.contains(modelMarkerOne) || value.contains(modelMarkerTwo);
                        } else if (line.contains("flags")) {
                            String[] parts = line.split(":");
                            String value = parts[parts.length - 1];
                            flagsOk = value.contains(flagMarkerOne) || value.contains(flagMarkerTwo) || value.contains(flagMarkerThree);
                        }
                    }
                    return vendorOk && modelOk && flagsOk;
                } catch (Exception ignored) {
                    return false;
                }
            }
        };
    }

    /**
     * Plain substring test. For example, "sdk_gphone_x86" matches through "sdk_".
     */
    public boolean isEmulatorName(String name) {
        boolean vboxProduct = name.contains("vbox86p");
        boolean googleSdk = name.contains("_sdk");
        boolean newGoogleSdk = name.contains("sdk_");
        boolean genericX86 = name.contains("generic_x86");
        return vboxProduct || googleSdk || newGoogleSdk || genericX86;
    }

    /**
     * Returns true at the first key whose value contains "x86" or whose key name contains
     * "x86_64". A null value throws here, and hasEmulatorProperties turns that into false.
     */
    public boolean hasX86Abi() {
        boolean hasX86 = false;
        for (String key : abiPropertyKeys) {
            String value = nativeTools.getPropertyValue(key);
            if (value.contains("x86") || key.contains("x86_64")) {
                hasX86 = true;
                break;
            }
        }
        return hasX86;
    }

    /**
     * The property checks run only when the native library reports it is loaded. They
     * short-circuit left to right, and any exception they throw leaves the result false.
     */
    public boolean hasEmulatorProperties() {
        boolean hasProps = false;
        try {
            if (nativeTools.isLoaded()) {
                hasProps = hasBuildProperty() || hasTelephonyProperty() || hasHardwareProperty() || hasX86Abi();
            }
        } catch (Exception ignored) {
        }
        return hasProps;
    }

    /**
     * True as soon as any configured key has a non-null, non-empty value. The content of the value
     * is not inspected.
     */
    public boolean hasTelephonyProperty() {
        boolean hasProperty = false;
        for (String key : telephonyPropertyKeys) {
            String value = nativeTools.getPropertyValue(key);
        if(value == null || value.isEmpty()) continue;
            hasProperty = true;
            break;
        }
        return hasProperty;
    }

    /**
     * Same rule as hasTelephonyProperty, applied to the hardware keys.
     */
    public boolean hasHardwareProperty() {
        boolean hasProperty = false;
        for (String key : hardwarePropertyKeys) {
            String value = nativeTools.getPropertyValue(key);
        if(value == null || value.isEmpty()) continue;
            hasProperty = true;
            break;
        }
        return hasProperty;
    }

    /**
     * Same rule as hasTelephonyProperty, applied to the emulator keys.
     */
    public boolean hasBuildProperty() {
        boolean hasProperty = false;
        for (String key : emulatorPropertyKeys) {
            String value = nativeTools.getPropertyValue(key);
        if(value == null || value.isEmpty()) continue;
            hasProperty = true;
            break;
        }
        return hasProperty;
    }

    /**
     * && binds tighter than ||, so a device and a brand both starting with "generic" form a single
     * condition, and any one of the other substring matches is enough on its own.
     */
    public boolean isEmulator() {
        // Check for emulator characteristics in device properties
        boolean emulator = systemProperties.getDevice().startsWith("generic") && systemProperties.getBrand().startsWith("generic") ||
                isEmulatorName(systemProperties.getProduct()) ||
                systemProperties.getHardware().contains("goldfish") ||
                systemProperties.getHardware().contains("ranchu") ||
                systemProperties.getModel().contains("google_sdk") ||
                systemProperties.getModel().contains("Emulator") ||
                systemProperties.getModel().contains("Android SDK built for x86") ||
                systemProperties.getManufacturer().contains("Genymotion") ||
                systemProperties.getBoard().contains("sdk_google") ||
                systemProperties.getBoard().contains("google_sdk") ||
                systemProperties.getBoard().contains("sdk") ||
                systemProperties.getBoard().contains("sdk_x86") ||
                systemProperties.getBoard().contains("vbox86p") ||
                systemProperties.getBoard().contains("emulator") ||
                systemProperties.getBoard().contains("simulator");

        if(emulator) return true;
        if (hasEmulatorProperties()) return true;
        if (isFeatureFlagSet()) return true;
        // Blocks until the background CPU scan finishes. An interruption or a failure inside the
        // task yields false.
        try {
            Boolean result = pendingCheck.get();
            return result.booleanValue();
        } catch (ExecutionException | InterruptedException ignored) {
        }
        return false;
    }
}
