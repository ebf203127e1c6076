/*
 * Immutable AppUpdateOptions value whose equality, hash code and text form all depend on both
 * fields.
 */
package appupdate;

final class AppUpdateOptionsImpl extends AppUpdateOptions {

    private final boolean allowAssetPackDeletion;

    private final int appUpdateType;


    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        } else {
            // Compares through the other object's getters, so any AppUpdateOptions subclass
            // holding the same two values counts as equal.
            if (object instanceof AppUpdateOptions) {
                AppUpdateOptions other = (AppUpdateOptions) object;
                return this.appUpdateType == other.getAppUpdateType() && this.allowAssetPackDeletion == other.getAllowAssetPackDeletion();
            }
        }
        return false;
    }


    @Override
    public final String toString() {
        int appUpdateType = this.appUpdateType;
        boolean allowAssetPackDeletion = this.allowAssetPackDeletion;
        // Example: type 1 with deletion allowed prints AppUpdateOptions{appUpdateType=1,
        // allowAssetPackDeletion=true}. The 73 is only the buffer's starting capacity.
        return (new StringBuilder(73)).append("AppUpdateOptions{appUpdateType=").append(appUpdateType).append(", allowAssetPackDeletion=").append(allowAssetPackDeletion).append("}").toString();
    }

    AppUpdateOptionsImpl(int appUpdateType, boolean allowAssetPackDeletion, AppUpdateMarkerB marker) {
        this.appUpdateType = appUpdateType;
        this.allowAssetPackDeletion = allowAssetPackDeletion;
    }


    @Override
    public final boolean getAllowAssetPackDeletion() {

        return this.allowAssetPackDeletion;
    }

    @Override
    public final int getAppUpdateType() {
        return this.appUpdateType;
    }

    @Override
    public final int hashCode() {
        // Multiplication binds before XOR: the type is XORed with 1000003 and multiplied by it,
        // then XORed with 1231 for true or 1237 for false, the same values Boolean.hashCode uses.
        // Two equal instances of this class therefore hash alike.
        return (this.appUpdateType ^ 1000003) * 1000003 ^ (!this.allowAssetPackDeletion ? 1237 : 1231);
    }
}
