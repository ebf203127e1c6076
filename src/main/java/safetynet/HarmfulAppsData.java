package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class to represent harmful apps data.
 */
public final class HarmfulAppsData extends t5.a_2 {

    public final long timestamp;
    public HarmfulAppsData(long timestamp, BytesPayload[] harmfulApps, int scanType, boolean scanEnabled) {
        this.timestamp = timestamp;
        this.harmfulApps = harmfulApps;
        this.scanEnabled = scanEnabled;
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
        int i = t5.c_2.a(parcel);
        t5.c_2.o(parcel, 2, this.timestamp);
        t5.c_2.u(parcel, 3, this.harmfulApps, flags, false);
        t5.c_2.m(parcel, 4, this.scanType);
        t5.c_2.c(parcel, 5, this.scanEnabled);
        t5.c_2.b(parcel, i);
    }
}
