/*
 * Factory the telemetry descriptor uses to create a TelemetryService. It forwards every argument
 * unchanged except options, which it casts to TelemetryLoggingOptions.
 */
package telemetry;

import android.content.Context;
import android.os.Looper;

import api.ApiDescriptor;

import remote.ConnectionCallbacks;
import remote.ConnectionFailedListener;

import service.ClientSettings;
import service.TelemetryLoggingOptions;

final class TelemetryClientBuilder extends ApiDescriptor.ClientFactory {
    @Override
    public final ApiDescriptor.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
        // A wrong options type throws ClassCastException here. A null passes the cast but fails
        // later, when getServiceRequestExtras calls toBundle on it.
        return new TelemetryService(context, looper, clientSettings, (TelemetryLoggingOptions) options, connectionCallbacks, connectionFailedListener);
    }
}
