/*
 * Decodes a StringPayload from a safe parcel. Every field up to the object end is read: id 2
 * becomes the value and other ids are skipped by their encoded size.
 */
package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringPayloadCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int i = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        while (parcel.dataPosition() < i) {
            int j = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(j)) {
                default:
                    SafeParcelReader.skipUnknownField(parcel, j);
                    continue;
                case 2:
                    str = SafeParcelReader.createString(parcel, j);
                    continue;
            }
        }
        // ensureAtEnd throws if reading did not stop exactly at the end offset from the header, so
        // a bad length fails here instead of producing a payload.
        SafeParcelReader.ensureAtEnd(parcel, i);
        return new StringPayload(str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new StringPayload[i];
    }
}
