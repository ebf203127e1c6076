/*
 * Tracks in a bit mask which required properties have been set and throws from build until both
 * are present.
 */
package appupdate;

final class AppUpdateOptionsBuilder extends AppUpdateOptions.Builder {

    private boolean allowAssetPackDeletion;
    private int appUpdateType;
    /**
     * Bit 1 marks appUpdateType as set and bit 2 marks allowAssetPackDeletion; the value 3 means
     * both are set.
     */
    private byte setFlags;


    @Override
    public final AppUpdateOptions build() {
        // Example: with only the type set, setFlags is 1, bit 2 is clear, and the message reads
        // "Missing required properties: allowAssetPackDeletion".
        if (this.setFlags != 3) {
            StringBuilder stringBuilder = new StringBuilder();
            if ((this.setFlags & 1) == 0) {
                stringBuilder.append(" appUpdateType");
            }

            if ((this.setFlags & 2) == 0) {
                stringBuilder.append(" allowAssetPackDeletion");
            }

            throw new IllegalStateException("Missing required properties:" + stringBuilder.toString());
        } else {
            // Passes null for the marker argument.
            return new AppUpdateOptionsImpl(this.appUpdateType, this.allowAssetPackDeletion, null);
        }
    }

    @Override
    public final AppUpdateOptions.Builder setAllowAssetPackDeletion(boolean allowAssetPackDeletion) {
        this.allowAssetPackDeletion = allowAssetPackDeletion;
        this.setFlags = (byte) (this.setFlags | 2);
        return this;
    }

    public final AppUpdateOptions.Builder setAppUpdateType(int appUpdateType) {
        this.appUpdateType = appUpdateType;
        this.setFlags = (byte) (this.setFlags | 1);
        return this;
    }

}
