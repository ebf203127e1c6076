/*
 * Builds a new AppUpdateManagerImpl on each get() from the service, installer and context
 * providers.
 */
package appupdate;

import android.content.Context;

import internal.Provider;

public final class AppUpdateManagerProvider implements Provider {

    public AppUpdateManagerProvider(Provider serviceProvider, Provider installerProvider, Provider contextProvider) {
        this.serviceProvider = serviceProvider;
        this.installerProvider = installerProvider;
        this.contextProvider = contextProvider;
    }

    private final Provider serviceProvider;
    private final Provider installerProvider;
    private final Provider contextProvider;


    @Override
    public Object get() {
        Object service = this.serviceProvider.get();
        AppUpdateInstaller installer = (AppUpdateInstaller) this.installerProvider.get();
        Context context = ((ContextProvider) this.contextProvider).getContext();
        return new AppUpdateManagerImpl((AppUpdateService) service, installer, context);
    }

}
