/*
 * Remote call that asks the bound update service for information about a package and routes the
 * reply to an InstallRequestCallback.
 */
package appupdate;

import android.os.RemoteException;

import internal.IAppUpdateService;
import internal.RemoteTask;
import tasks.TaskCompletionSource;

final class RequestUpdateInfoTask extends RemoteTask {

    final AppUpdateService outer;
    final String packageName;
    final TaskCompletionSource completionSource;

    /**
     * The first completion source is handed to RemoteTask. The second is the one the callback
     * completes and the one a RemoteException fails.
     */
    RequestUpdateInfoTask(AppUpdateService outer, TaskCompletionSource taskCompletionSource, String packageName, TaskCompletionSource completionSource) {
        super(taskCompletionSource);
        this.outer = outer;
        this.packageName = packageName;
        this.completionSource = completionSource;
    }

    @Override
    protected final void execute() {
        try {
            IAppUpdateService provider = (IAppUpdateService) this.outer.connection.getService();
            // Sends AppUpdateService's own package name together with a request bundle built for
            // the target package.
            provider.requestUpdateInfo(AppUpdateService.getPackageName(this.outer), AppUpdateService.buildRequestBundle(this.outer, this.packageName), new InstallRequestCallback(this.outer, this.completionSource, this.packageName));
        } catch (RemoteException e11) {
            // A RemoteException is logged with the package name, and the task then fails with the
            // exception wrapped in a RuntimeException.
            AppUpdateService.logger().error(e11, "requestUpdateInfo(%s)", this.packageName);
            this.completionSource.setException(new RuntimeException(e11));
        }
    }
}
