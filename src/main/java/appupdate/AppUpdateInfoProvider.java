/*
 * Contract for obtaining an AppUpdateInfo asynchronously as a Task.
 */
package appupdate;

import tasks.Task;

public interface AppUpdateInfoProvider {
    Task<AppUpdateInfo> getAppUpdateInfo();
}
