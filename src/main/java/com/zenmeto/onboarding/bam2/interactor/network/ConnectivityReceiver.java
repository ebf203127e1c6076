/*
 * Turns connectivity-change broadcasts into CONNECTED or DISCONNECTED callbacks. It asks
 * NetworkStatus whether a connection exists, updates the static isOnline and lastNoConnectionTs
 * fields that it shares with other code, and then notifies an optional listener.
 */
package com.zenmeto.onboarding.bam2.interactor.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * May be null, in which case the shared status is still updated but nobody is notified.
     */
    private NetworkChangeListener listener;
    static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    ConnectivityReceiver(NetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (CONNECTIVITY_CHANGE_ACTION.equals(intent.getAction())) {

            if (!NetworkStatus.isConnectedOrConnecting(context)) {
                // -1 means no outage time is recorded yet; later broadcasts within 1000 ms keep
                // the earlier timestamp, so a broadcast at 1500 ms after the stored time replaces
                // it, one at 800 ms does not.
                if (NetworkStatus.lastNoConnectionTs == -1) {
                    // First time no connection
                    NetworkStatus.lastNoConnectionTs = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - NetworkStatus.lastNoConnectionTs > 1000) {
                    // Still no connection after more than a second: refresh the timestamp
                    NetworkStatus.lastNoConnectionTs = System.currentTimeMillis();
                }
                if (NetworkStatus.isOnline) {
                    NetworkStatus.isOnline = false;
                }
                if (listener != null) {
                    listener.onNetWorkChange(ConnectionState.DISCONNECTED);
                }
            } else {
                // lastNoConnectionTs is left unchanged here.
                NetworkStatus.isOnline = true;
                if (listener != null) {
                    listener.onNetWorkChange(ConnectionState.CONNECTED);
                }
            }
        }
    }

}
