package safetynet;

import com.google.android.gms.common.api.Status;

/**
 * Callback when we know whether the Verify apps setting is enabled or not.
 */
final class VerifyAppsEnabledCallback extends m6.i_2 {

    final x6.m_2 callback;

    VerifyAppsEnabledCallback(SafetyNetClient client, x6.m_2 source) {
        super();
        this.callback = source;
    }

    @Override
    public final void z0(Status status, boolean isVerifyAppsEnabled) {
        m6.c_2 result = new m6.c_2(status, isVerifyAppsEnabled);
        SafetyNetApi.VerifyAppsEnabledCall call = new SafetyNetApi.VerifyAppsEnabledCall();
        call.b(result);
        p5.l_2.a(status, call, this.callback);
    }

}
