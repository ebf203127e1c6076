package com.dortevik.revelocksdklib.services;

/**
 * A service that is started and stopped with the SDK.
 */
interface Lifecycle {

    default boolean start() {
        return true;
    }

    boolean stop();

    default boolean isAvailable() {
        return true;
    }
}
