package safetynet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A string payload.
 */
public final class StringPayload extends t5.a_2 {

    public StringPayload(String value) {
        this.value = value;
    }

    private final String value;
    public static final Parcelable.Creator<StringPayload> CREATOR = new StringPayloadCreator();

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int i = t5.c_2.a(parcel);
        t5.c_2.r(parcel, 2, this.value, false);
        t5.c_2.b(parcel, i);
    }
}
