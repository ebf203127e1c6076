/*
 * Completes a pending update-info task when the service replies. A non-zero error code in the
 * reply bundle fails the task with InstallException; otherwise the bundle is parsed into an
 * AppUpdateInfo for the package.
 */
package appupdate;

import android.os.Bundle;

import install.InstallException;
import internal.Logger;
import tasks.TaskCompletionSource;

final class InstallRequestCallback extends InstallStateCallback {

    private final String packageName;
    final AppUpdateService manager2;

    InstallRequestCallback(AppUpdateService manager, TaskCompletionSource completionSource, String packageName) {
        super(manager, new Logger("OnRequestInstallCallback"), completionSource);
        this.manager2 = manager;
        this.packageName = packageName;
    }

    @Override
    public final void onRequestInfo(Bundle info) {
        // The base call comes first, so the connection releases this completion source and the
        // reply is logged before the task is completed.
        super.onRequestInfo(info);
        if (AppUpdateService.getErrorCode(info) != 0) {
            this.completionSource.setException(new InstallException(AppUpdateService.getErrorCode(info)));
        } else {
            this.completionSource.setResult(AppUpdateService.parseUpdateInfo(this.manager2, info, this.packageName));
        }
    }
}
