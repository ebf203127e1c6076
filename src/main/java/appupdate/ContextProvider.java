/*
 * Hands out the module's Context and passes it through Checks.checkNotNull on every call.
 * getContext and get return the same value: one is typed, the other returns Object for the
 * Provider interface.
 */
package appupdate;

import android.content.Context;

import internal.Checks;
import internal.Provider;

public final class ContextProvider implements Provider {

    private final ContextModule contextModule;

    public final Context getContext() {
        Context context = this.contextModule.getContext();
        Checks.checkNotNull(context);
        return context;
    }

    @Override
    public final Object get() {
        Context context = this.contextModule.getContext();
        Checks.checkNotNull(context);
        return context;
    }

    public ContextProvider(ContextModule contextModule) {
        this.contextModule = contextModule;
    }
}
