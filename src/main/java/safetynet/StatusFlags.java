package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holder of basic status and flag.
 */
public final class StatusFlags extends t5.a_2 {

    public final int status;
    public final boolean flag;
    public StatusFlags(int status, boolean flag) {
        this.status = status;
        this.flag = flag;
    }

    public static final Parcelable.Creator<StatusFlags> CREATOR = new StatusFlagsCreator();

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int subperVersion = t5.c_2.a(parcel);
        t5.c_2.m(parcel, 2, status);
        t5.c_2.c(parcel, 3, flag);
        t5.c_2.b(parcel, subperVersion);
    }
}
