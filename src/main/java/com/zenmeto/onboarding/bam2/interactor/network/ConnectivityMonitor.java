/*
 * Turns Android network callbacks into CONNECTED or DISCONNECTED notifications for a
 * NetworkChangeListener. start registers this callback with ConnectivityManager for networks
 * matching the request, and stop unregisters it. stop must receive the same instance that start
 * registered.
 */
package com.zenmeto.onboarding.bam2.interactor.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

public class ConnectivityMonitor extends ConnectivityManager.NetworkCallback {

    /**
     * Transport types in one request are alternatives, so any cellular or Wi-Fi network matches.
     */
    private final NetworkRequest networkRequest = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build();

    private NetworkChangeListener listener;

    ConnectivityMonitor(NetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAvailable(Network network) {
        if (listener != null) {
            // Fires once per matching network, so with Wi-Fi and cellular both up the listener can
            // receive CONNECTED twice.
            listener.onNetWorkChange(ConnectionState.CONNECTED);
        }
    }

    @Override
    public void onLosing(Network network, int maxMsToLive) {
        // Reports DISCONNECTED as soon as the network is about to go, within maxMsToLive
        // milliseconds, before it is actually lost.
        if (listener != null) {
            listener.onNetWorkChange(ConnectionState.DISCONNECTED);
        }
    }

    @Override
    public void onLost(Network network) {
        if (listener != null) {
            // Losing one network reports DISCONNECTED even when another matching network remains
            // up.
            listener.onNetWorkChange(ConnectionState.DISCONNECTED);
        }
    }

    @Override
    public void onUnavailable() {
        if (listener != null) {
            listener.onNetWorkChange(ConnectionState.DISCONNECTED);
        }
    }

    public void start(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Callbacks arrive only after this registration, and only until stop unregisters this same
        // instance.
        connectivityManager.registerNetworkCallback(networkRequest, this);
    }

    public void stop(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.unregisterNetworkCallback(this);
    }
}
