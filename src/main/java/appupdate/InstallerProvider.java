/*
 * Produces a new AppUpdateInstaller on each get(), built from the context read through the cast
 * ContextProvider.
 */
package appupdate;

import android.content.Context;

import internal.Provider;

public final class InstallerProvider implements Provider {

    public InstallerProvider(Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    private final Provider contextProvider;

    @Override
    public Object get() {
        Context context = ((ContextProvider) contextProvider).getContext();

        return new AppUpdateInstaller(context);

    }
}
