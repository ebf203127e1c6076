/*
 * Collects the ContextModule that AppUpdateComponent needs and refuses to build without it.
 */
package appupdate;

import internal.Checks;

public final class AppUpdateComponentBuilder {

    private ContextModule contextModule;

    public final AppUpdateComponent build() {
        // The module and its class go to Checks.checkBuilderRequirement before construction; the
        // marker argument is passed as null.
        Checks.checkBuilderRequirement(this.contextModule, ContextModule.class);
        return new AppUpdateComponent(this.contextModule, null);
    }

    AppUpdateComponentBuilder(AppUpdateMarkerC marker) {
    }

    public final AppUpdateComponentBuilder contextModule(ContextModule contextModule) {
        this.contextModule = contextModule;
        return this;
    }

}
