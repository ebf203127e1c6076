package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A byte-array payload with label.
 */
public class BytesPayload extends t5.a_2 {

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
        int i = t5.c_2.a(parcel);
        t5.c_2.r(parcel, 2, label, false);
        t5.c_2.f(parcel, 3, payload, false);
        t5.c_2.m(parcel, 4, version);
        t5.c_2.b(parcel, i);
    }
}
