/*
 * Lazily creates one shared AppUpdateComponent, built from a context resolved through
 * ContextUtils.
 */
package appupdate;

import android.content.Context;

import internal.ContextUtils;

public final class AppUpdateComponentHolder {

    private static AppUpdateComponent instance;

    /**
     * Being synchronized, concurrent first callers build only one component; later calls ignore
     * their context argument.
     */
    static synchronized AppUpdateComponent getInstance(Context context) {
        if (instance == null) {
            AppUpdateComponentBuilder builder = new AppUpdateComponentBuilder(null);
            builder.contextModule(
                    new ContextModule(ContextUtils.resolve(context)));
            instance = builder.build();
        }
        return instance;
    }
}
