/*
 * Public entry point for sending telemetry. Its static block builds one descriptor linking a
 * TelemetryClientBuilder to a key, and every instance passes that descriptor and its options to
 * ServiceApi. sendTelemetryData wraps the data in a TelemetryRequester, puts it in a TaskApiCall,
 * and returns the TaskResult from runCall.
 */
package telemetry;

import android.content.Context;

import com.google.android.gms.common.api.internal.TaskApiCall;

import api.ApiDescriptor;
import api.ServiceApi;

import featureset.FeatureSets;

import service.TelemetryData;
import service.TelemetryLoggingClient;
import service.TelemetryLoggingOptions;

import tasks.TaskResult;

public final class TelemetryClient extends ServiceApi<TelemetryLoggingOptions> implements TelemetryLoggingClient {
    public static final int DEFAULT_FLAGS;
    private static final ApiDescriptor.ClientKey<TelemetryService> CLIENT_KEY;
    private static final ApiDescriptor.ClientFactory<TelemetryService, TelemetryLoggingOptions> CLIENT_BUILDER;
    private static final ApiDescriptor<TelemetryLoggingOptions> API;

    static {
        // Set in the static block, so DEFAULT_FLAGS is not a compile-time constant and
        // TelemetryRequester reads it at run time.
        DEFAULT_FLAGS = 0;
        CLIENT_KEY = new ApiDescriptor.ClientKey<>();

        CLIENT_BUILDER = new TelemetryClientBuilder();
        // Must run after CLIENT_BUILDER and CLIENT_KEY are assigned above, or the descriptor would
        // receive null for both.
        API = new ApiDescriptor<>(
                "ClientTelemetry.API",
                CLIENT_BUILDER,
                CLIENT_KEY
        );
    }

    public TelemetryClient(Context context, TelemetryLoggingOptions options) {
        super(
                context,
                API,
                options,
                ServiceApi.Settings.DEFAULT_SETTINGS
        );
    }

    /**
     * Sends client telemetry data to the telemetry service.
     *
     * @param request An instance of {@link TelemetryData} containing client
     *                telemetry data.
     * @return A {@link TaskResult} instance representing the asynchronous request
     */
    @Override
    public final TaskResult<Void> sendTelemetryData(TelemetryData request) {
        TaskApiCall.Builder builder = TaskApiCall.builder();
        builder.setFeatures(FeatureSets.CALL_FEATURES);
        // Automatic resolution of missing features is switched off for this call.
        builder.setAutoResolveMissingFeatures(false);
        // The requester's accept method performs the remote logging once the call runs.
        builder.run(new TelemetryRequester(request));


        return runCall(builder.build());
    }
}
