/*
 * Carries the Context from which every provider in the component obtains its context.
 */
package appupdate;

import android.content.Context;

final class ContextModule {

    ContextModule(Context context) {
        this.context = context;
    }

    private final Context context;

    final Context getContext() {
        return context;
    }

}
