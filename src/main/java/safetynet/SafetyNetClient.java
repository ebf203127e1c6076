package safetynet;

import android.content.Context;

/**
 * This class provides access to the functionality of SafetyNet.
 */
public class SafetyNetClient extends o5.e_2<o5.a_2.d_2.c_2> {
    /**
     * Creates the SafetyNet client associated with the {@code context}.
     */
    SafetyNetClient(Context context) {
        super(context, SafetyNet.API, null, new p5.a_2());
    }

    /**
     * Requests a check of whether Verify Apps is enabled.
     *
     * @return a task which represent a {@link SafetyNetApi.VerifyAppsEnabledCall}.
     */
    public x6.l_2<SafetyNetApi.VerifyAppsEnabledCall> verifyAppsEnabled() {
        // Each call builds a new VerifyAppsEnabledRequester bound to this client. The remote
        // request is made in its accept method.
        return h(com.google.android.gms.common.api.internal.d_2.a().e(4201).b(new VerifyAppsEnabledRequester(this)).a());
    }

    /**
     * Lists the harmful Apps discovered on this device.
     *
     * @return a task which represent a {@link SafetyNetApi.HarmfulAppsCall}, which contains a list of the discovered
     * harmful Apps.
     */
    public x6.l_2<SafetyNetApi.HarmfulAppsCall> listHarmfulApps() {
        // Unlike verifyAppsEnabled, this goes through LEGACY_SAFETY_NET_API. Its pending result
        // becomes a task holding a new HarmfulAppsCall.
        o5.g_2<SafetyNetApi.HarmfulAppsResult> task = SafetyNet.LEGACY_SAFETY_NET_API.requestHarmfulApps(c());
        return s5.q_2.a(task, new SafetyNetApi.HarmfulAppsCall());
    }
}
