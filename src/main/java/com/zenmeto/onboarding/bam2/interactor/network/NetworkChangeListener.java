/*
 * Callback through which the connectivity classes report a ConnectionState.
 */
package com.zenmeto.onboarding.bam2.interactor.network;

public interface NetworkChangeListener {
    void onNetWorkChange(ConnectionState connectionState) ;
}
