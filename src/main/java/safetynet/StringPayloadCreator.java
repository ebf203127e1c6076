package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringPayloadCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int i = t5.b_2.z(parcel);
        String str = null;
        while (parcel.dataPosition() < i) {
            int j = t5.b_2.s(parcel);
            switch (t5.b_2.l(j)) {
                default:
                    t5.b_2.y(parcel, j);
                    continue;
                case 2:
                    str = t5.b_2.f(parcel, j);
                    continue;
            }
        }
        t5.b_2.k(parcel, i);
        return new StringPayload(str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new StringPayload[i];
    }
}
