package com.dortevik.revelocksdklib.utils.syswrap;

import android.os.Build;

/**
 * Wraps the static fields of {@link Build}.
 */
public class BuildInfo {

    public int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public String getDevice() {
        return Build.DEVICE;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getProduct() {
        return Build.PRODUCT;
    }

    public String getHardware() {
        return Build.HARDWARE;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getBoard() {
        return Build.BOARD;
    }
}
