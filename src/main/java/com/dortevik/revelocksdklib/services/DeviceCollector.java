package com.dortevik.revelocksdklib.services;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.dortevik.revelocksdklib.models.BatteryRecord;
import com.dortevik.revelocksdklib.models.BaseRecord;
import com.dortevik.revelocksdklib.models.DeviceSpecsRecord;
import com.dortevik.revelocksdklib.utils.di.Inject;
import com.dortevik.revelocksdklib.utils.di.Injectable;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the device's records when the SDK starts: its specs (model, OS, screen, memory, storage) and its battery.
 */
@Injectable
class DeviceCollector {
    private final Context context;
    private final DeviceInfo deviceInfo;
    private final TimeSource timeSource;

    @Inject
    public DeviceCollector(Context context, DeviceInfo deviceInfo, TimeSource timeSource) {
        this.context = context;
        this.deviceInfo = deviceInfo;
        this.timeSource = timeSource;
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
        return records;
    }
}
