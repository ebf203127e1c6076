/*
 * The two connectivity states reported to NetworkChangeListener.
 */
package com.zenmeto.onboarding.bam2.interactor.network;

public enum  ConnectionState {
    CONNECTED,
    DISCONNECTED
}
