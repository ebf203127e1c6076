package com.dortevik.revelocksdklib.services;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dortevik.revelocksdklib.utils.di.Inject;
import com.dortevik.revelocksdklib.utils.di.Injectable;

/**
 * SDK settings. The collector endpoints and the cipher key come from the application's manifest
 * meta-data ({@code com.dortevik.revelocksdklib.ENDPOINT}, {@code .HEARTBEAT_ENDPOINT}, {@code .CIPHER_KEY});
 * the emulator markers are fixed.
 */
@Injectable
class ConfigService {
    private static final String META_PREFIX = "com.dortevik.revelocksdklib.";
    private static final long SEND_INTERVAL_MS = 10 * 1000;
    private static final long HEARTBEAT_INTERVAL_MS = 10 * 1000;

    private static String cipherKey = "";

    private final String endpoint;
    private final String heartbeatEndpoint;

    @Inject
    public ConfigService(Context context) {
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (metaData == null) {
            metaData = new Bundle();
        }
        endpoint = metaData.getString(META_PREFIX + "ENDPOINT");
        heartbeatEndpoint = metaData.getString(META_PREFIX + "HEARTBEAT_ENDPOINT");
        cipherKey = metaData.getString(META_PREFIX + "CIPHER_KEY", "");
    }

    static String cipherKey() {
        return cipherKey;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public long getSendIntervalMs() {
        return SEND_INTERVAL_MS;
    }

    public String getHeartbeatEndpoint() {
        return heartbeatEndpoint;
    }

    public long getHeartbeatInterval() {
        return HEARTBEAT_INTERVAL_MS;
    }

    public boolean isHeartbeatEnabled() {
        return heartbeatEndpoint != null;
    }

    // System properties only set on emulators
    static String[] emulatorPropertyKeys() {
        return new String[]{"ro.kernel.qemu", "ro.kernel.qemu.gles", "qemu.hw.mainkeys",
                "qemu.sf.fake_camera", "qemu.sf.lcd_density"};
    }

    static String[] telephonyPropertyKeys() {
        return new String[]{"init.svc.qemud", "init.svc.qemu-props", "ro.kernel.android.qemud"};
    }

    static String[] hardwarePropertyKeys() {
        return new String[]{"init.svc.goldfish-logcat", "init.svc.goldfish-setup", "init.svc.ranchu-setup"};
    }

    static String[] abiPropertyKeys() {
        return new String[]{"ro.product.cpu.abi", "ro.product.cpu.abilist"};
    }

    static String cpuInfoPath() {
        return "/proc/cpuinfo";
    }

    // Device of the emulator's pipe to its host
    static String featureFlag() {
        return "/dev/qemu_pipe";
    }

    static String vendorMarkerOne() {
        return "GenuineIntel";
    }

    static String vendorMarkerTwo() {
        return "AuthenticAMD";
    }

    static String modelMarkerOne() {
        return "QEMU";
    }

    static String modelMarkerTwo() {
        return "Virtual";
    }

    static String flagMarkerOne() {
        return "hypervisor";
    }

    static String flagMarkerTwo() {
        return "vmx";
    }

    static String flagMarkerThree() {
        return "svm";
    }
}
