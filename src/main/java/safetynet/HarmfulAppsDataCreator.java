package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

public final class HarmfulAppsDataCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = t5.b_2.z(parcel);
        long timestamp = 0L;
        BytesPayload[] payloads = null;
        int scanType = 0;
        boolean scanEnabled = false;
        while (parcel.dataPosition() < end) {
            int header = t5.b_2.s(parcel);
            switch (t5.b_2.l(header)) {
                default:
                    t5.b_2.y(parcel, header);
                    continue;
                case 2:
                    timestamp = t5.b_2.v(parcel, header);
                    continue;
                case 3:
                    payloads = t5.b_2.i(parcel, header, BytesPayload.CREATOR);
                    continue;
                case 4:
                    scanType = t5.b_2.u(parcel, header);
                    continue;
                case 5:
                    scanEnabled = t5.b_2.m(parcel, header);
                    continue;
            }
        }
        t5.b_2.k(parcel, end);
        return new HarmfulAppsData(timestamp, payloads, scanType, scanEnabled);
    }

    @Override
    public final Object[] newArray(int i) {
        return new HarmfulAppsData[i];
    }
}
