package com.dortevik.revelocksdklib.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.dortevik.revelocksdklib.utils.di.Inject;
import com.dortevik.revelocksdklib.utils.di.Injectable;

/**
 * Identifies the device in the data sent.
 */
@Injectable
class DeviceInfo {
    private final Context context;

    @Inject
    public DeviceInfo(Context context) {
        this.context = context;
    }

    @SuppressLint("HardwareIds")
    public String getSnapshot() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
