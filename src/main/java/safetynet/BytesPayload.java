/*
 * Holds a label, a byte array and an int version, and writes them in safe-parcel form as fields 2,
 * 3 and 4. BytesPayloadCreator reads the same ids back, so a change to one id must be made in both
 * classes.
 */
package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A byte-array payload with label.
 */
public class BytesPayload extends AbstractSafeParcelable {

    public BytesPayload(String label, byte[] payload, int version) {
        this.label = label;
        this.payload = payload;
        this.version = version;
    }

    public final String label;
    public final byte[] payload;
    public final int version;

    public static final Parcelable.Creator<BytesPayload> CREATOR = new BytesPayloadCreator();

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The position returned here goes to finishObjectHeader, which writes the object's size
        // there. Every field write must sit between the two calls.
        int i = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, label, false);
        SafeParcelWriter.writeByteArray(parcel, 3, payload, false);
        SafeParcelWriter.writeInt(parcel, 4, version);
        SafeParcelWriter.finishObjectHeader(parcel, i);
    }
}
