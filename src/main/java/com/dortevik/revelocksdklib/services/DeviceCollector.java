package com.dortevik.revelocksdklib.services;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.dortevik.revelocksdklib.models.BatteryRecord;
import com.dortevik.revelocksdklib.models.BaseRecord;
import com.dortevik.revelocksdklib.models.DeviceConfigRecord;
import com.dortevik.revelocksdklib.models.DeviceSpecsRecord;
import com.dortevik.revelocksdklib.models.DeviceStatusRecord;
import com.dortevik.revelocksdklib.models.RecordBuilder;
import com.dortevik.revelocksdklib.utils.di.Inject;
import com.dortevik.revelocksdklib.utils.di.Injectable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Collects the device's records when the SDK starts: its specs (model, OS, screen, memory, storage), its battery, its
 * configuration (time zone, boot time, unknown sources, language, keyboards) and its status (uptime, lock, USB, call
 * state, free and used memory and storage).
 */
@Injectable
class DeviceCollector {
    private final Context context;
    private final DeviceInfo deviceInfo;
    private final TimeSource timeSource;
    private final TelephonyHelper telephonyHelper;

    @Inject
    public DeviceCollector(Context context, DeviceInfo deviceInfo, TimeSource timeSource, TelephonyHelper telephonyHelper) {
        this.context = context;
        this.deviceInfo = deviceInfo;
        this.timeSource = timeSource;
        this.telephonyHelper = telephonyHelper;
    }

    public List<BaseRecord> collect() {
        List<BaseRecord> records = new ArrayList<>();
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        long storage = Environment.getDataDirectory().getTotalSpace();
        DeviceSpecsRecord specs = new DeviceSpecsRecord();
        specs.addDeviceSpecs(timeSource.now(), Build.MANUFACTURER + " " + Build.MODEL, null, deviceInfo.getSnapshot(),
                Build.HARDWARE, Environment.getDataDirectory().getFreeSpace(), Runtime.getRuntime().availableProcessors(),
                "Android", Build.VERSION.RELEASE,
                Math.hypot(screen.widthPixels / screen.xdpi, screen.heightPixels / screen.ydpi),
                new Integer[]{screen.widthPixels, screen.heightPixels}, screen.densityDpi, memory.totalMem,
                Environment.getRootDirectory().getTotalSpace(), storage);
        records.add(specs);

        Intent status = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (status != null) {
            BatteryRecord battery = new BatteryRecord();
            int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            battery.addBattery(timeSource.now(), level * 100f / scale,
                    String.valueOf(status.getIntExtra(BatteryManager.EXTRA_HEALTH, 0)),
                    String.valueOf(status.getIntExtra(BatteryManager.EXTRA_STATUS, 0)),
                    status.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0),
                    status.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f,
                    status.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));
            records.add(battery);
        }

        List<String> inputMethods = new ArrayList<>();
        for (InputMethodInfo method : ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .getEnabledInputMethodList()) {
            inputMethods.add(method.getId());
        }
        TimeZone timeZone = TimeZone.getDefault();
        DeviceConfigRecord config = new DeviceConfigRecord();
        config.addDeviceConfig(timeSource.now(), (long) timeZone.getOffset(timeSource.now()), timeZone.getID(),
                timeSource.now() - SystemClock.elapsedRealtime(),
                context.getPackageManager().canRequestPackageInstalls(), Locale.getDefault().toLanguageTag(), null,
                inputMethods.toArray(new String[0]));
        records.add(config);

        File system = Environment.getRootDirectory();
        File data = Environment.getDataDirectory();
        DeviceStatusRecord deviceStatus = new DeviceStatusRecord();
        deviceStatus.addDeviceStatus(timeSource.now(), SystemClock.elapsedRealtime(),
                ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked(),
                status != null && status.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == BatteryManager.BATTERY_PLUGGED_USB,
                telephonyHelper.getCallState(), new RecordBuilder<>(), memory.availMem, memory.totalMem - memory.availMem,
                system.getTotalSpace() - system.getFreeSpace(), system.getFreeSpace(),
                data.getTotalSpace() - data.getFreeSpace(), data.getFreeSpace());
        records.add(deviceStatus);
        return records;
    }
}
