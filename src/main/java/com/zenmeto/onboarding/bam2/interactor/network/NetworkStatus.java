package com.zenmeto.onboarding.bam2.interactor.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection state shared by the connectivity receiver
 */
final class NetworkStatus {

    static boolean isOnline = true;
    static long lastNoConnectionTs = -1;

    private NetworkStatus() {
    }

    static boolean isConnectedOrConnecting(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
