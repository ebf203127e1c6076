package com.dortevik.revelocksdklib.services;

/**
 * Countermeasure run when the heartbeat response enables it.
 */
interface CommandHandler {

    void triggerLogout();

    void disable();

    boolean isEnabled();
}
