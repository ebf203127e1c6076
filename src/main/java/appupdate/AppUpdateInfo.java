/*
 * Holds the result of an update query, created only through create(), and decides which
 * PendingIntent starts a given update type. getIntent prefers the intent for the requested type
 * and falls back to a second intent only when the options allow asset pack deletion and the update
 * fits within the storage limit. isUpdateTypeAllowed runs that same choice with default options.
 */
package appupdate;

import android.app.PendingIntent;

public class AppUpdateInfo {
    private final String packageName;
    private final int availableVersionCode;
    private final int updateAvailability;
    private final int installStatus;
    /**
     * Boxed, so unlike the other numbers this one can be null.
     */
    private final Integer clientVersionStalenessDays;
    private final int updatePriority;
    private final long bytesDownloaded;
    private final long totalBytesToDownload;
    private final long updateSizeBytes;
    private final long storageLimitBytes;
    private final PendingIntent flexibleIntent;
    private final PendingIntent immediateIntent;
    /**
     * The two fallback intents are returned only when the matching primary intent is null.
     */
    private final PendingIntent flexibleFallbackIntent;
    private final PendingIntent immediateFallbackIntent;
    private boolean flagged = false;


    /**
     * Example: with deletion allowed, an update of 300 bytes against a limit of 500 passes, while
     * 600 against 500 fails. Without deletion allowed, the sizes are not consulted at all.
     */
    private final boolean isFallbackAllowed(AppUpdateOptions options){
        return options.getAllowAssetPackDeletion() && this.updateSizeBytes <= this.storageLimitBytes;
    }

    /**
     * defaultOptions sets allowAssetPackDeletion to false, so fallback intents never count here:
     * only a non-null primary intent for the type makes it allowed.
     */
    public boolean isUpdateTypeAllowed(int appUpdateType){
        return getIntent(AppUpdateOptions.defaultOptions(appUpdateType)) != null;
    }
    /**
     * Type 1 selects the immediate pair and type 0 the flexible pair; any other value yields null.
     * A non-null primary intent wins; otherwise the matching fallback is returned if permitted,
     * and that fallback may itself be null.
     */
    final PendingIntent getIntent(AppUpdateOptions options) {
        if (options.getAppUpdateType() == 1) {
            if (this.immediateIntent != null) {
                return this.immediateIntent;
            } else if (isFallbackAllowed(options)) {
                return this.immediateFallbackIntent;
            }
        } else if (options.getAppUpdateType() == 0) {
            if (this.flexibleIntent != null) {
                return this.flexibleIntent;
            } else if (isFallbackAllowed(options)) {
                return this.flexibleFallbackIntent;
            }
        }
        return null;
    }

    /**
     * Private, so instances come only from create().
     */
    private AppUpdateInfo(
            String packageName, int availableVersionCode,
            int updateAvailability, int installStatus,
            Integer clientVersionStalenessDays, int updatePriority,
            long bytesDownloaded, long totalBytesToDownload,
            long updateSizeBytes, long storageLimitBytes,
            PendingIntent flexibleIntent, PendingIntent immediateIntent,
            PendingIntent flexibleFallbackIntent,
            PendingIntent immediateFallbackIntent) {
        this.packageName = packageName;
        this.availableVersionCode = availableVersionCode;
        this.updateAvailability = updateAvailability;
        this.installStatus = installStatus;
        this.clientVersionStalenessDays = clientVersionStalenessDays;
        this.updatePriority = updatePriority;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
        this.updateSizeBytes = updateSizeBytes;
        this.storageLimitBytes = storageLimitBytes;
        this.flexibleIntent = flexibleIntent;
        this.immediateIntent = immediateIntent;
        this.flexibleFallbackIntent = flexibleFallbackIntent;
        this.immediateFallbackIntent = immediateFallbackIntent;
    }

    /**
     * Arguments pass straight through in the same order. Swapping neighbouring long or
     * PendingIntent arguments still compiles, so a caller must keep the order by hand.
     */
    public static AppUpdateInfo create(
            String packageName,
            int availableVersionCode,
            int updateAvailability,
            int installStatus,
            Integer clientVersionStalenessDays,
            int updatePriority,
            long bytesDownloaded,
            long totalBytesToDownload,
            long updateSizeBytes,
            long storageLimitBytes,
            PendingIntent flexibleIntent,
            PendingIntent immediateIntent,
            PendingIntent flexibleFallbackIntent,
            PendingIntent immediateFallbackIntent) {
        return new AppUpdateInfo(
                packageName,
                availableVersionCode,
                updateAvailability,
                installStatus,
                clientVersionStalenessDays,
                updatePriority,
                bytesDownloaded,
                totalBytesToDownload,
                updateSizeBytes,
                storageLimitBytes,
                flexibleIntent,
                immediateIntent,
                flexibleFallbackIntent,
                immediateFallbackIntent
        );
    }

    public int getUpdateAvailability() {
        return this.updateAvailability;
    }

}
