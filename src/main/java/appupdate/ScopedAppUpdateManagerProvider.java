/*
 * Passes through the delegate's result, cast to AppUpdateManagerImpl and checked with
 * Checks.checkNotNull; the class adds no scoping of its own.
 */
package appupdate;

import internal.Checks;
import internal.Provider;

public final class ScopedAppUpdateManagerProvider implements Provider {

    public ScopedAppUpdateManagerProvider(Provider delegate) {
        this.delegate = delegate;
    }

    private final Provider delegate;

    @Override
    public Object get() {
        AppUpdateManagerImpl manager = (AppUpdateManagerImpl) this.delegate.get();
        Checks.checkNotNull(manager);
        return manager;
    }

}
