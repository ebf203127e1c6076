package com.dortevik.revelocksdklib.utils.syswrap;

import android.annotation.SuppressLint;

/**
 * Wraps the Bluetooth data read from the system.
 */
public class BluetoothInfo {

    /**
     * A bonded Bluetooth device.
     */
    public static class BluetoothDevice {
        private final android.bluetooth.BluetoothDevice device;

        public BluetoothDevice(android.bluetooth.BluetoothDevice device) {
            this.device = device;
        }

        public String getAddress() {
            return device.getAddress();
        }

        @SuppressLint("MissingPermission")
        public String getName() {
            return device.getName();
        }

        public String getType() {
            switch (device.getType()) {
                case android.bluetooth.BluetoothDevice.DEVICE_TYPE_CLASSIC:
                    return "CLASSIC";
                case android.bluetooth.BluetoothDevice.DEVICE_TYPE_LE:
                    return "LE";
                case android.bluetooth.BluetoothDevice.DEVICE_TYPE_DUAL:
                    return "DUAL";
                default:
                    return "UNKNOWN";
            }
        }
    }
}
