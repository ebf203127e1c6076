package safetynet;

import java.util.List;

/**
 * An interface for communications with the SafetyNet integration point.
 */
public interface SafetyNetApi {
    /**
     * The result of a call to {@link #requestHarmfulApps}.
     */
    @Deprecated
    public interface HarmfulAppsResult extends o5.l_2 {
        /** Returns a list of discovered harmful Apps. */
        List<BytesPayload> getHarmfulAppsList();
    }

    /**
     * Contains the result of {@link SafetyNetClient#listHarmfulApps()}.
     */
    class HarmfulAppsCall extends o5.k_2<HarmfulAppsResult> {
        /**
         * Get a list of the discovered harmful apps.
         */
        public List<BytesPayload> getHarmfulApps() {
            return a().getHarmfulAppsList();
        }
    }

    /**
     * Lists the harmful Apps discovered on this device.
     */
    @Deprecated
    o5.g_2<HarmfulAppsResult> requestHarmfulApps(o5.f_2 googleApiClient);

    /**
     * The result of a Verify Apps enabled check.
     */
    @Deprecated
    public interface VerifyAppsEnabledResult extends o5.l_2 {
        boolean isVerifyAppsEnabled();
    }

    class VerifyAppsEnabledCall extends o5.k_2<VerifyAppsEnabledResult> {
        public boolean isVerifyAppsEnabled() {
            return a().isVerifyAppsEnabled();
        }
    }
}
