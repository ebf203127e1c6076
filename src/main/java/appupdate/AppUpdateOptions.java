/*
 * Value type pairing an update type with an asset pack deletion flag. newBuilder presets both
 * properties, so defaultOptions always builds successfully, with deletion disabled.
 */
package appupdate;

public abstract class AppUpdateOptions {

    public static AppUpdateOptions defaultOptions(int appUpdateType) {
        return newBuilder(appUpdateType).build();
    }

    public static Builder newBuilder(int appUpdateType) {
        AppUpdateOptionsBuilder builder = new AppUpdateOptionsBuilder();
        builder.setAppUpdateType(appUpdateType);
        builder.setAllowAssetPackDeletion(false);
        return builder;
    }

    public abstract boolean getAllowAssetPackDeletion();

    public abstract int getAppUpdateType();

    /**
     * Exposes only the deletion setter; the update type is fixed when newBuilder creates the
     * builder.
     */
    public abstract static class Builder {

        public abstract AppUpdateOptions build();

        public abstract Builder setAllowAssetPackDeletion(boolean allowAssetPackDeletion);

    }
}
