/*
 * Starts a Verify Apps enabled check. It takes the m6.e_2 client and a completion object, wraps
 * the completion in a VerifyAppsEnabledCallback, and passes that callback to V0 on the client's
 * service interface.
 */
package safetynet;

public final class VerifyAppsEnabledRequester implements p5.i_2 {
    @Override
    public final void accept(Object remote, Object completion) {
        m6.e_2 remoteClient = (m6.e_2) remote;
        x6.m_2 callback = (x6.m_2) completion;
        VerifyAppsEnabledCallback verifyCallback = new VerifyAppsEnabledCallback(this.client, callback);
        ((m6.m_2) remoteClient.B()).V0(verifyCallback);
    }

    public final SafetyNetClient client;

    public VerifyAppsEnabledRequester(SafetyNetClient client) {
        this.client = client;
    }
}
