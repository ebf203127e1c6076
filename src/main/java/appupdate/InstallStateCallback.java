/*
 * Base callback for service replies that holds the manager, a logger and a completion source. Both
 * reply methods release the completion source from the manager's connection and then log the event
 * name. Subclasses call super before completing the task themselves.
 */
package appupdate;

import android.os.Bundle;

import internal.Logger;
import internal.UpdateServiceCallback;
import tasks.TaskCompletionSource;

class InstallStateCallback extends UpdateServiceCallback {


    final AppUpdateService manager;
    final Logger logger;
    final TaskCompletionSource completionSource;

    InstallStateCallback(AppUpdateService manager, Logger logger, TaskCompletionSource completionSource) {
        this.manager = manager;
        this.logger = logger;
        this.completionSource = completionSource;
    }

    @Override
    public void onRequestInfo(Bundle bundle) {
        this.manager.connection.release(this.completionSource);
        this.logger.info("onRequestInfo");
    }

    @Override
    public void onCompleteUpdate(Bundle bundle) {
        this.manager.connection.release(this.completionSource);
        this.logger.info("onCompleteUpdate");
    }
}
