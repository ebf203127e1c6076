package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

public final class BytesPayloadCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = t5.b_2.z(parcel);
        String str = null;
        byte[] bytes = null;
        int version = 0;
        while (parcel.dataPosition() < end) {
            int header = t5.b_2.s(parcel);
            switch (t5.b_2.l(header)) {
                default:
                    t5.b_2.y(parcel, header);
                    break;
                case 2:
                    str = t5.b_2.f(parcel, header);
                    break;
                case 3:
                    bytes = t5.b_2.b(parcel, header);
                    break;
                case 4:
                    version = t5.b_2.u(parcel, header);
                    break;
            }
        }
        t5.b_2.k(parcel, end);
        return new BytesPayload(str, bytes, version);
    }

    @Override
    public final Object[] newArray(int i) {
        return new BytesPayload[i];
    }
}
