package safetynet;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Response;
import com.google.android.gms.common.api.Result;

import java.util.List;

/**
 * An interface for communications with the SafetyNet integration point.
 */
public interface SafetyNetApi {
    /**
     * The result of a call to {@link #requestHarmfulApps}.
     */
    @Deprecated
    public interface HarmfulAppsResult extends Result {
        /** Returns a list of discovered harmful Apps. */
        List<BytesPayload> getHarmfulAppsList();
    }

    /**
     * Contains the result of {@link SafetyNetClient#listHarmfulApps()}.
     */
    class HarmfulAppsCall extends Response<HarmfulAppsResult> {
        /**
         * Get a list of the discovered harmful apps.
         */
        public List<BytesPayload> getHarmfulApps() {
            // This only delegates, so the list and its nullness are whatever the wrapped result
            // returns.
            return getResult().getHarmfulAppsList();
        }
    }

    /**
     * Lists the harmful Apps discovered on this device.
     */
    @Deprecated
    PendingResult<HarmfulAppsResult> requestHarmfulApps(GoogleApiClient googleApiClient);

    /**
     * The result of a Verify Apps enabled check.
     */
    @Deprecated
    public interface VerifyAppsEnabledResult extends Result {
        boolean isVerifyAppsEnabled();
    }

    /**
     * One of these is built per answer in VerifyAppsEnabledCallback.z0, from the reported status
     * and flag.
     */
    class VerifyAppsEnabledCall extends Response<VerifyAppsEnabledResult> {
        public boolean isVerifyAppsEnabled() {
            // This only delegates to the wrapped result, like HarmfulAppsCall.
            return getResult().isVerifyAppsEnabled();
        }
    }
}
