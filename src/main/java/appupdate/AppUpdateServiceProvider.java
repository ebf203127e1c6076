/*
 * Creates a new AppUpdateService from the context and the asset pack storage each time get() is
 * called.
 */
package appupdate;

import android.content.Context;

import internal.Provider;

public final class AppUpdateServiceProvider implements Provider {

    public AppUpdateServiceProvider(Provider contextProvider, Provider assetPackStorageProvider) {
        this.contextProvider = contextProvider;
        this.assetPackStorageProvider = assetPackStorageProvider;
    }

    private final Provider contextProvider;
    private final Provider assetPackStorageProvider;

    @Override
    public Object get() {
        // contextProvider has to be a ContextProvider because it is cast. The storage result is
        // cast to AssetPackStorage, so wiring in a different provider fails at this call.
        Context context = ((ContextProvider) this.contextProvider).getContext();
        Object storage = this.assetPackStorageProvider.get();
        return new AppUpdateService(context, (AssetPackStorage) storage);
    }

}
