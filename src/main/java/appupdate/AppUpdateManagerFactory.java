/*
 * Returns the shared component's update manager, creating the component on its first use.
 */
package appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {

    public static AppUpdateInfoProvider create(Context context) {
        return AppUpdateComponentHolder.getInstance(context).getAppUpdateManager();
    }

}
