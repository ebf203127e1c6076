/*
 * Carries a timestamp, an array of BytesPayload entries, a scan type and an enabled flag as
 * safe-parcel fields 2 to 5, which HarmfulAppsDataCreator decodes back through this constructor.
 */
package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A class to represent harmful apps data.
 */
public final class HarmfulAppsData extends AbstractSafeParcelable {

    public final long timestamp;
    public HarmfulAppsData(long timestamp, BytesPayload[] harmfulApps, int scanType, boolean scanEnabled) {
        this.timestamp = timestamp;
        this.harmfulApps = harmfulApps;
        this.scanEnabled = scanEnabled;
        // scanType is kept only when scanEnabled is true. For example, (t, apps, 3, false) stores
        // scanType -1, and that -1 is what writeToParcel sends as field 4.
        if (scanEnabled) {
            this.scanType = scanType;
        } else {
            this.scanType = -1;
        }
    }

    public final BytesPayload[] harmfulApps;

    public final int scanType;

    public final boolean scanEnabled;

    public static final Parcelable.Creator<HarmfulAppsData> CREATOR =
            new HarmfulAppsDataCreator();

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int i = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeLong(parcel, 2, this.timestamp);
        // Each BytesPayload element is written through its own writeToParcel with the same flags.
        SafeParcelWriter.writeTypedArray(parcel, 3, this.harmfulApps, flags, false);
        SafeParcelWriter.writeInt(parcel, 4, this.scanType);
        SafeParcelWriter.writeBoolean(parcel, 5, this.scanEnabled);
        SafeParcelWriter.finishObjectHeader(parcel, i);
    }
}
