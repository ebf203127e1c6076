/*
 * Decodes HarmfulAppsData from a safe parcel: it reads fields by id until the object end, skips
 * unknown ids, then builds the result through the constructor.
 */
package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class HarmfulAppsDataCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        long timestamp = 0L;
        BytesPayload[] payloads = null;
        int scanType = 0;
        // A field absent from the parcel keeps its default here: 0, null, 0 or false.
        boolean scanEnabled = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                case 2:
                    timestamp = SafeParcelReader.readLong(parcel, header);
                    continue;
                case 3:
                    // Array elements are rebuilt through BytesPayload.CREATOR, so each element
                    // must be in the layout BytesPayload writes.
                    payloads = SafeParcelReader.createTypedArray(parcel, header, BytesPayload.CREATOR);
                    continue;
                case 4:
                    scanType = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 5:
                    scanEnabled = SafeParcelReader.readBoolean(parcel, header);
                    continue;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor applies its rule again. If field 5 is absent or false, any scanType read
        // from field 4 is replaced by -1.
        return new HarmfulAppsData(timestamp, payloads, scanType, scanEnabled);
    }

    @Override
    public final Object[] newArray(int i) {
        return new HarmfulAppsData[i];
    }
}
