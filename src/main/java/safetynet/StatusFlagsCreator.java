package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

public final class StatusFlagsCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int i = t5.b_2.z(parcel);
        int status = 0;
        boolean flag = false;
        while (parcel.dataPosition() < i) {
            int j = t5.b_2.s(parcel);
            switch (t5.b_2.l(j)) {
                default:
                    t5.b_2.y(parcel, j);
                    break;
                case 2:
                    status = t5.b_2.u(parcel, j);
                    break;
                case 3:
                    flag = t5.b_2.m(parcel, j);
                    break;
            }
        }
        t5.b_2.k(parcel, i);
        return new StatusFlags(status, flag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new StatusFlags[i];
    }
}
