/*
 * Answers update-info requests by delegating to AppUpdateService with the package name of the
 * context it was given.
 */
package appupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import tasks.Task;

final class AppUpdateManagerImpl implements AppUpdateInfoProvider {

    private final AppUpdateService service;
    private final AppUpdateInstaller installer;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;

    AppUpdateManagerImpl(AppUpdateService service, AppUpdateInstaller installer, Context context) {
        this.service = service;
        this.installer = installer;
        this.context = context;
    }

    @Override
    public final Task<AppUpdateInfo> getAppUpdateInfo() {
        return this.service.requestUpdateInfo(context.getPackageName());
    }
}
