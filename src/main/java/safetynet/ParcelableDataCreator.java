/*
 * Encodes and decodes ParcelableData in safe-parcel form. writeFields lays out ids 2 to 6 and
 * createFromParcel reads the same ids back, so a change to one id must be matched in the other.
 * ParcelableData.writeToParcel calls writeFields after it has chosen the flags and the descriptor.
 */
package safetynet;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ParcelableDataCreator implements Parcelable.Creator {

    /**
     * Reads all values through the getters, so it writes whatever descriptor the object holds at
     * that moment. The caller clears it afterwards. The flags are passed on to the nested
     * DataHolder and descriptor writes.
     */
    static void writeFields(ParcelableData data, Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, data.getSessionId(), false);
        SafeParcelWriter.writeParcelable(parcel, 3, data.getDataHolder(), flags, false);
        SafeParcelWriter.writeParcelable(parcel, 4, data.getDescriptor(), flags, false);
        SafeParcelWriter.writeLong(parcel, 5, data.getTimestamp());
        SafeParcelWriter.writeByteArray(parcel, 6, data.getExtraBytes(), false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String sessionId = null;
        DataHolder dataHolder = null;
        ParcelFileDescriptor pfd = null;
        byte[] extraBytes = null;
        long timestamp = 0L;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                case 2:
                    sessionId = SafeParcelReader.createString(parcel, header);
                    continue;
                case 3:
                    // The nested DataHolder and descriptor are rebuilt through their own CREATOR
                    // objects.
                    dataHolder = SafeParcelReader.createParcelable(parcel, header, DataHolder.CREATOR);
                    continue;
                case 4:
                    pfd = SafeParcelReader.createParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                    continue;
                case 5:
                    timestamp = SafeParcelReader.readLong(parcel, header);
                    continue;
                case 6:
                    extraBytes = SafeParcelReader.createByteArray(parcel, header);
                    continue;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Absent fields stay null and the timestamp stays 0. The constructor sets only these five
        // values, so payloadBytes and tempDir are null in a decoded object.
        return new ParcelableData(sessionId, dataHolder, pfd, timestamp, extraBytes);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelableData[size];
    }
}
