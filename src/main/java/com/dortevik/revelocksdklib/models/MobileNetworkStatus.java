/*
 * Builds a one-row "mobileNetworkStatus" record describing the current network state: local IP,
 * nearby Wi-Fi networks, the active Wi-Fi, two locations and the connected Bluetooth devices. The
 * static create method makes a fresh instance, adds the row and returns it. Along the way it turns
 * the helper objects into nested values: WifiNetwork lists through toParams, LocationInfo through
 * toArray and BluetoothDeviceEntry lists through toArrays.
 */
package com.dortevik.revelocksdklib.models;

import java.util.ArrayList;
import java.util.List;

public class MobileNetworkStatus extends BaseRecord {
    public MobileNetworkStatus() {
        super("mobileNetworkStatus",
                "id",
                "timestamp",
                "localIp",
                "availableWifis",
                "activeWifiSsid",
                "activeWifiBssid",
                "fineLocation",
                "coarseLocation",
                "bluetoothConnectedDevices");
    }

    /**
     * Every list and location argument must be non-null, since each is iterated or dereferenced
     * while the row is built. The returned record holds exactly one row.
     */
    public static MobileNetworkStatus create(
            Long timestamp,
            String localIp,
            List<WifiNetwork> availableWifis,
            String activeWifiSsid,
            String activeWifiBssid,
            LocationInfo fineLocation,
            LocationInfo coarseLocation,
            List<BluetoothDeviceEntry> bluetoothConnectedDevices
    ) {
        MobileNetworkStatus networkStatus = new MobileNetworkStatus();

        // -1 fills the id column. The values then follow the constructor's column order, from
        // timestamp to the connected devices.
        networkStatus.addRow(new RecordBuilder()
                .addInteger(-1)
                .addLong(timestamp)
                .addString(localIp)
                .addBuilder(WifiNetwork.toParams(availableWifis))
                .addString(activeWifiSsid)
                .addString(activeWifiBssid)
                .addDoubles(fineLocation.toArray())
                .addDoubles(coarseLocation.toArray())
                .addBuilder(BluetoothDeviceEntry.toArrays(bluetoothConnectedDevices))
        );

        return networkStatus;
    }

    /**
     * One scanned Wi-Fi network. capabilities stores the list reference it is given.
     */
    public static class WifiNetwork {
        private final String ssid;
        private final String bssid;
        private final int level;
        private final List<String> capabilities;

        public WifiNetwork(String ssid, String bssid, int level, List<String> capabilities) {
            this.ssid = ssid;
            this.bssid = bssid;
            this.level = level;
            this.capabilities = capabilities;
        }

        /**
         * Each network becomes a nested list [ssid, bssid, level, [capabilities...]], in list
         * order. For example, a network with two capabilities yields one entry whose last element
         * is a two-item list. An empty input gives an empty builder.
         */
        public static RecordBuilder<RecordBuilder<?>> toParams(List<WifiNetwork> wifiList) {
            RecordBuilder<RecordBuilder<?>> params = new RecordBuilder<>();

            for (WifiNetwork network : wifiList) {
                RecordBuilder<Object> param = new RecordBuilder<>();
                RecordBuilder<String> capabilities = new RecordBuilder<>();

                for (String capability : network.capabilities) {
                    capabilities.addString(capability);
                }

                param.addString(network.ssid);
                param.addString(network.bssid);
                param.addInteger(network.level);
                param.addBuilder(capabilities);

                params.addBuilder(param);
            }

            return params;
        }
    }

    public static class BluetoothDeviceEntry {
        private final String address;
        private final String name;

        public BluetoothDeviceEntry(String address, String name) {
            this.address = address;
            this.name = name;
        }

        /**
         * Each device becomes a two-element string array, address then name, added in list order.
         */
        public static RecordBuilder<String[]> toArrays(List<BluetoothDeviceEntry> deviceList) {
            RecordBuilder<String[]> arrays = new RecordBuilder<>();

            for (BluetoothDeviceEntry device : deviceList) {
                arrays.addStrings(new String[]{device.address, device.name});
            }

            return arrays;
        }
    }

    /**
     * Latitude and longitude may each be null. present decides whether a location with no known
     * coordinates still counts as present.
     */
    public static class LocationInfo {
        private final Double latitude;
        private final Double longitude;
        private final boolean present;

        public LocationInfo(Double latitude, Double longitude, boolean present) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.present = present;
        }

        public static LocationInfo withFlag(boolean present) {
            return new LocationInfo(null, null, present);
        }

        /**
         * Worked cases: (1.5, 2.5) gives [1.5, 2.5], and latitude 1.5 alone gives [1.5]. With no
         * coordinates, present true gives an empty array and present false gives null.
         */
        public Double[] toArray() {
            ArrayList<Double> coords = new ArrayList<>();

            if (latitude != null) {
                coords.add(latitude);
            }

            if (longitude != null) {
                coords.add(longitude);
            }

            if (coords.size() != 0) {
                return coords.toArray(new Double[0]);
            }

            return present ? new Double[0] : null;
        }
    }
}
