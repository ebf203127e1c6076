/*
 * Wraps one string and writes it as safe-parcel field 2, the only id StringPayloadCreator reads.
 * If field 2 is absent, decoding yields a null value.
 */
package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A string payload.
 */
public final class StringPayload extends AbstractSafeParcelable {

    public StringPayload(String value) {
        this.value = value;
    }

    private final String value;
    public static final Parcelable.Creator<StringPayload> CREATOR = new StringPayloadCreator();

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // finishObjectHeader writes the object's size at the position i that beginObjectHeader
        // returned.
        int i = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, this.value, false);
        SafeParcelWriter.finishObjectHeader(parcel, i);
    }
}
