/*
 * Supplies a new AssetPackStorage for each get(), reading the context through the cast
 * ContextProvider rather than through its get().
 */
package appupdate;

import android.content.Context;

import internal.Provider;

public final class AssetPackStorageProvider implements Provider {

    public AssetPackStorageProvider(Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    private final Provider contextProvider;

    @Override
    public Object get() {
        Context context = ((ContextProvider) this.contextProvider).getContext();
        return new AssetPackStorage(context);

    }
}
