package safetynet;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;

public final class ParcelableDataCreator implements Parcelable.Creator {

    static void writeFields(ParcelableData data, Parcel parcel, int flags) {
        int start = t5.c_2.a(parcel);
        t5.c_2.r(parcel, 2, data.getSessionId(), false);
        t5.c_2.q(parcel, 3, data.getDataHolder(), flags, false);
        t5.c_2.q(parcel, 4, data.getDescriptor(), flags, false);
        t5.c_2.o(parcel, 5, data.getTimestamp());
        t5.c_2.f(parcel, 6, data.getExtraBytes(), false);
        t5.c_2.b(parcel, start);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = t5.b_2.z(parcel);
        String sessionId = null;
        DataHolder dataHolder = null;
        ParcelFileDescriptor pfd = null;
        byte[] extraBytes = null;
        long timestamp = 0L;
        while (parcel.dataPosition() < end) {
            int header = t5.b_2.s(parcel);
            switch (t5.b_2.l(header)) {
                default:
                    t5.b_2.y(parcel, header);
                    continue;
                case 2:
                    sessionId = t5.b_2.f(parcel, header);
                    continue;
                case 3:
                    dataHolder = t5.b_2.e(parcel, header, DataHolder.CREATOR);
                    continue;
                case 4:
                    pfd = t5.b_2.e(parcel, header, ParcelFileDescriptor.CREATOR);
                    continue;
                case 5:
                    timestamp = t5.b_2.v(parcel, header);
                    continue;
                case 6:
                    extraBytes = t5.b_2.b(parcel, header);
                    continue;
            }
        }
        t5.b_2.k(parcel, end);
        return new ParcelableData(sessionId, dataHolder, pfd, timestamp, extraBytes);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelableData[size];
    }
}
