/*
 * Remote call that logs one TelemetryData through the connected telemetry service, then completes
 * the task with a null result.
 */
package telemetry;

import remote.RemoteCall;

import service.TelemetryData;

import tasks.TaskCompletionSource;

public final class TelemetryRequester implements RemoteCall {
    public final TelemetryData request;

    public TelemetryRequester(TelemetryData request) {
        this.request = request;
    }

    /**
     * If logTelemetryData throws, setResult is skipped, so the task is completed only after
     * logging returns normally.
     */
    @Override
    public final void accept(Object client, Object taskCompletionSource) {
        int flags = TelemetryClient.DEFAULT_FLAGS;
        ((TelemetryServiceStub) ((TelemetryService) client).getService()).logTelemetryData(this.request);
        ((TaskCompletionSource) taskCompletionSource).setResult(null);
    }
}
