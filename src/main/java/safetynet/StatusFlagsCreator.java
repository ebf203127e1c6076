/*
 * Rebuilds StatusFlags from a safe parcel by scanning tagged fields up to the object end, taking
 * the status from id 2 and the flag from id 3.
 */
package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusFlagsCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int i = SafeParcelReader.validateObjectHeader(parcel);
        int status = 0;
        boolean flag = false;
        // i is the end offset from validateObjectHeader. Each pass reads one field header j and
        // consumes exactly that field.
        while (parcel.dataPosition() < i) {
            int j = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(j)) {
                default:
                    // Other ids are skipped, so extra fields do not break decoding. Missing fields
                    // leave status 0 and flag false.
                    SafeParcelReader.skipUnknownField(parcel, j);
                    break;
                case 2:
                    status = SafeParcelReader.readInt(parcel, j);
                    break;
                case 3:
                    flag = SafeParcelReader.readBoolean(parcel, j);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, i);
        return new StatusFlags(status, flag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new StatusFlags[i];
    }
}
