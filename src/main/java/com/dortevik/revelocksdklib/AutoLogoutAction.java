package com.dortevik.revelocksdklib;

/**
 * Logout configured by the app, run instead of the SDK's own countdown when the server ends the session.
 */
public interface AutoLogoutAction {
    /**
     * @return true if the logout was done
     */
    boolean logout();
}
