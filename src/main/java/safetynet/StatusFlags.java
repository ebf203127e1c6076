/*
 * Holds an int status and a boolean flag as safe-parcel fields 2 and 3, which StatusFlagsCreator
 * reads back into a new instance.
 */
package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Holder of basic status and flag.
 */
public final class StatusFlags extends AbstractSafeParcelable {

    public final int status;
    public final boolean flag;
    public StatusFlags(int status, boolean flag) {
        this.status = status;
        this.flag = flag;
    }

    public static final Parcelable.Creator<StatusFlags> CREATOR = new StatusFlagsCreator();

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The returned position is passed to finishObjectHeader, which writes the object's length
        // there once both fields are written.
        int subperVersion = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 2, status);
        SafeParcelWriter.writeBoolean(parcel, 3, flag);
        SafeParcelWriter.finishObjectHeader(parcel, subperVersion);
    }
}
