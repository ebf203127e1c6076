package com.dortevik.revelocksdklib.services;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dortevik.revelocksdklib.models.BaseRecord;
import com.dortevik.revelocksdklib.models.MobileNetwork;
import com.dortevik.revelocksdklib.models.MobileNetworkStatus;
import com.dortevik.revelocksdklib.models.RecordBuilder;
import com.dortevik.revelocksdklib.utils.di.Inject;
import com.dortevik.revelocksdklib.utils.di.Injectable;
import com.dortevik.revelocksdklib.utils.syswrap.BluetoothInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects the device's network records: its interfaces, the user-installed CA certificates, Bluetooth and VPN
 * (mobileNetwork), and the local address, Wi-Fi networks, last known locations and connected Bluetooth devices
 * (mobileNetworkStatus). What the app is not allowed to read is left out.
 */
@Injectable
class NetworkCollector {
    private final Context context;
    private final TimeSource timeSource;

    @Inject
    public NetworkCollector(Context context, TimeSource timeSource) {
        this.context = context;
        this.timeSource = timeSource;
    }

    public List<BaseRecord> collect() {
        List<BaseRecord> records = new ArrayList<>();
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        BluetoothManager bluetooth = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        MobileNetwork network = new MobileNetwork();
        network.submitNetwork(timeSource.now(), getMacAddress(), getConfiguredWifis(wifi), getUserCertificates(),
                getBluetoothAddress(bluetooth), getBondedDevices(bluetooth), isVpnActive());
        records.add(network);

        WifiInfo active = null;
        List<MobileNetworkStatus.WifiNetwork> wifis = new ArrayList<>();
        try {
            active = wifi.getConnectionInfo();
            for (ScanResult result : wifi.getScanResults()) {
                wifis.add(new MobileNetworkStatus.WifiNetwork(result.SSID, result.BSSID, result.level,
                        Arrays.asList(result.capabilities.replace("]", "").split("\\["))));
            }
        } catch (RuntimeException ignored) {
        }
        records.add(MobileNetworkStatus.create(timeSource.now(), getLocalIp(), wifis,
                active != null ? active.getSSID() : null, active != null ? active.getBSSID() : null,
                getLocation(LocationManager.GPS_PROVIDER), getLocation(LocationManager.NETWORK_PROVIDER),
                getConnectedDevices(bluetooth)));
        return records;
    }

    @SuppressLint("MissingPermission")
    private RecordBuilder<RecordBuilder<?>> getConfiguredWifis(WifiManager wifi) {
        RecordBuilder<RecordBuilder<?>> wifis = new RecordBuilder<>();
        try {
            for (WifiConfiguration configuration : wifi.getConfiguredNetworks()) {
                wifis.addBuilder(new RecordBuilder<>().addString(configuration.SSID).addString(configuration.BSSID));
            }
        } catch (RuntimeException ignored) {
        }
        return wifis;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String getBluetoothAddress(BluetoothManager bluetooth) {
        try {
            return bluetooth.getAdapter().getAddress();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    private Set<BluetoothInfo.BluetoothDevice> getBondedDevices(BluetoothManager bluetooth) {
        Set<BluetoothInfo.BluetoothDevice> devices = new HashSet<>();
        try {
            for (android.bluetooth.BluetoothDevice device : bluetooth.getAdapter().getBondedDevices()) {
                devices.add(new BluetoothInfo.BluetoothDevice(device));
            }
        } catch (RuntimeException ignored) {
        }
        return devices;
    }

    @SuppressLint("MissingPermission")
    private List<MobileNetworkStatus.BluetoothDeviceEntry> getConnectedDevices(BluetoothManager bluetooth) {
        List<MobileNetworkStatus.BluetoothDeviceEntry> devices = new ArrayList<>();
        try {
            for (android.bluetooth.BluetoothDevice device : bluetooth.getConnectedDevices(BluetoothProfile.GATT)) {
                devices.add(new MobileNetworkStatus.BluetoothDeviceEntry(device.getAddress(), device.getName()));
            }
        } catch (RuntimeException ignored) {
        }
        return devices;
    }

    private String getMacAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac != null && mac.length == 6 && !networkInterface.isLoopback()) {
                    return String.format("%02x:%02x:%02x:%02x:%02x:%02x", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private String getLocalIp() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /** The CA certificates the user installed (subject and issuer of each). */
    private RecordBuilder<RecordBuilder<String>> getUserCertificates() {
        RecordBuilder<RecordBuilder<String>> certificates = new RecordBuilder<>();
        try {
            KeyStore store = KeyStore.getInstance("AndroidCAStore");
            store.load(null, null);
            for (String alias : Collections.list(store.aliases())) {
                if (alias.startsWith("user:")) {
                    X509Certificate certificate = (X509Certificate) store.getCertificate(alias);
                    certificates.addBuilder(new RecordBuilder<String>()
                            .addString(certificate.getSubjectDN().getName())
                            .addString(certificate.getIssuerDN().getName()));
                }
            }
        } catch (Exception ignored) {
        }
        return certificates;
    }

    private Boolean isVpnActive() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
            return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    private MobileNetworkStatus.LocationInfo getLocation(String provider) {
        try {
            LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = locations.getLastKnownLocation(provider);
            return location != null
                    ? new MobileNetworkStatus.LocationInfo(location.getLatitude(), location.getLongitude(), true)
                    : MobileNetworkStatus.LocationInfo.withFlag(true);
        } catch (RuntimeException e) {
            return MobileNetworkStatus.LocationInfo.withFlag(false);
        }
    }
}
