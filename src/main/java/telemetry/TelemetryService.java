/*
 * Client for the Play services client-telemetry service. It names the service descriptor and start
 * action, and sends the stored options as request extras. It also turns the bound IBinder into the
 * TelemetryServiceStub that TelemetryRequester calls.
 */
package telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import feature.Feature;

import featureset.FeatureSets;

import remote.ConnectionCallbacks;
import remote.ConnectionFailedListener;

import service.ClientSettings;
import service.ServiceClient;
import service.TelemetryLoggingOptions;

public final class TelemetryService extends ServiceClient {
    private final TelemetryLoggingOptions options;

    public TelemetryService(
            Context context,
            Looper looper,
            ClientSettings clientSettings,
            TelemetryLoggingOptions options,
            ConnectionCallbacks connectionCallbacks,
            ConnectionFailedListener connectionFailedListener
    ) {
        super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
        this.options = options;
    }

    @Override
    protected final IInterface createServiceInterface(IBinder binder) {
        // A null binder yields null. queryLocalInterface returns an object only for a service in
        // the same process; otherwise, or when that object is not a TelemetryServiceStub, the
        // binder is wrapped in a new stub.
        if (binder != null) {
            IInterface service = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");

            return service instanceof TelemetryServiceStub ? (TelemetryServiceStub) service : new TelemetryServiceStub(binder);
        }

        return null;
    }

    @Override
    public final Feature[] getApiFeatures() {
        return FeatureSets.API_FEATURES;
    }

    @Override
    protected final Bundle getServiceRequestExtras() {
        // Rebuilt from the stored options on every call.
        return this.options.toBundle();
    }

    @Override
    protected final String getServiceDescriptor() {
        // Must match the descriptor string queried in createServiceInterface.
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final boolean usesDynamicLookup() {
        return true;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }
}
