/*
 * Records network and Bluetooth facts as rows of the "mobileNetwork" record. submitNetwork appends
 * one row whose values follow the constructor's column order. It takes the Wi-Fi and certificate
 * lists as prebuilt nested builders. It converts the set of bonded Bluetooth devices itself
 * through toDeviceList.
 */
package com.dortevik.revelocksdklib.models;

import java.util.Set;

import com.dortevik.revelocksdklib.utils.syswrap.BluetoothInfo;

public class MobileNetwork extends BaseRecord {
    public MobileNetwork() {
        super("mobileNetwork",
                "id",
                "timestamp",
                "mac",
                "configuredWifis",
                "sslCertificates",
                "bluetoothAddress",
                "bluetoothBondedDevices",
                "vpn");
    }

    /**
     * Turns each device into a nested three-value list of address, name and type, in the set's
     * iteration order. An empty set gives an empty list, and a null set throws
     * NullPointerException when the loop starts.
     */
    private RecordBuilder<RecordBuilder<String>> toDeviceList(Set<BluetoothInfo.BluetoothDevice> bluetoothDevices) {
        RecordBuilder<RecordBuilder<String>> deviceList = new RecordBuilder<>();

        for (BluetoothInfo.BluetoothDevice bluetoothDevice : bluetoothDevices) {
            RecordBuilder<String> device = new RecordBuilder()
                    .addString(bluetoothDevice.getAddress())
                    .addString(bluetoothDevice.getName())
                    .addString(bluetoothDevice.getType());

            deviceList.addBuilder(device);
        }

        return deviceList;
    }

    public void submitNetwork(Long timestamp,
                              String mac,
                              RecordBuilder<RecordBuilder<?>> configuredWifis,
                              RecordBuilder<RecordBuilder<String>> sslCertificates,
                              String bluetoothAddress,
                              Set<BluetoothInfo.BluetoothDevice> bluetoothBondedDevices,
                              Boolean vpn
    ) {
        // -1 fills the id column. bluetoothBondedDevices must not be null here, because
        // toDeviceList iterates it.
        addRow(new RecordBuilder()
            .addInteger(-1)
            .addLong(timestamp)
            .addString(mac)
            .addBuilder(configuredWifis)
            .addBuilder(sslCertificates)
            .addString(bluetoothAddress)
            .addBuilder(toDeviceList(bluetoothBondedDevices))
            .addBoolean(vpn)
        );
    }
}
