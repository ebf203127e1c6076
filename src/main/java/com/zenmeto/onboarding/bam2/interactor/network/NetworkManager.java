/*
 * Holds the listener and creates and registers a ConnectivityMonitor in start; stop unregisters
 * that monitor. stop needs an earlier start, or monitor is still null and it throws
 * NullPointerException.
 */
package com.zenmeto.onboarding.bam2.interactor.network;

import android.content.Context;

public class NetworkManager {
    private NetworkChangeListener listener;
    private ConnectivityReceiver receiver;
    private ConnectivityMonitor monitor;

    public NetworkManager(NetworkChangeListener listener) {
        this.listener =listener;
    }

    public void start(Context context){
        monitor = new ConnectivityMonitor(listener);
        monitor.start(context);
    }

    public void stop(Context context){
        monitor.stop(context);
    }
}
