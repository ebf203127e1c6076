/*
 * Wires the update-info object graph by hand. Each provider is built from providers created before
 * it, and every provider except the context one is wrapped through CachingProvider.of.
 * getAppUpdateManager takes the top of that chain and casts it to AppUpdateInfoProvider.
 */
package appupdate;

import internal.CachingProvider;
import internal.Provider;

public final class AppUpdateComponent {
    private final AppUpdateComponent component = this;
    private final Provider contextProvider;
    private final Provider storageProvider;
    private final Provider coreProvider;
    private final Provider installerProvider;
    private final Provider managerProvider;
    private final Provider updateManagerProvider;


    /**
     * Later providers take earlier ones as arguments, so these assignments must stay in this
     * order.
     */
    AppUpdateComponent(ContextModule contextModule, AppUpdateMarker marker) {
        this.contextProvider = new ContextProvider(contextModule);
        this.storageProvider = CachingProvider.of(new AssetPackStorageProvider(contextProvider));
        this.coreProvider = CachingProvider.of(new AppUpdateServiceProvider(contextProvider,storageProvider));
        this.installerProvider = CachingProvider.of(new InstallerProvider(contextProvider));
        this.managerProvider = CachingProvider.of(new AppUpdateManagerProvider(coreProvider,installerProvider,contextProvider));
        this.updateManagerProvider = CachingProvider.of(new ScopedAppUpdateManagerProvider(managerProvider));
    }

    /**
     * The scoped provider yields an AppUpdateManagerImpl, which implements AppUpdateInfoProvider,
     * so this cast holds for the wiring above.
     */
    public final AppUpdateInfoProvider getAppUpdateManager() {
        return (AppUpdateInfoProvider) this.updateManagerProvider.get();
    }

}
