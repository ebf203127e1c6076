/*
 * Parcelable holder for dialog texts, resource ids and flags, which BaseDialogFragment saves
 * across recreation. It is written as a single eight-element string array, with ints and booleans
 * turned into text. The Parcel constructor reads the array back by position, so the order in
 * writeToParcel and the constructor must stay identical.
 */
package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

class DialogParams implements Parcelable {
    /**
     * A resource id of 0 means unset; the bind code then falls back to the layout's default text.
     */
    protected int bodyRes;
    protected int positiveRes;
    protected int negativeRes;
    protected int titleRes;
    protected String titleText;
    protected String bodyText;
    protected String positiveText;
    protected String negativeText;
    protected boolean dismissable;
    protected boolean cancelableOnTouchOutside;

    protected DialogParams() {
    }

    public static final Creator<DialogParams> CREATOR = new Creator<DialogParams>() {
        @Override
        public DialogParams createFromParcel(Parcel in) {
            return new DialogParams(in);
        }

        @Override
        public DialogParams[] newArray(int size) {
            return new DialogParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Index order: 0 title text, 1 body text, 2 titleRes, 3 bodyRes, 4 positive text, 5
        // negative text, 6 cancelableOnTouchOutside, 7 dismissable. Null texts travel as null
        // elements.
        dest.writeStringArray(new String[]{titleText, bodyText, Integer.toString(titleRes),
                                                     Integer.toString(bodyRes), positiveText, negativeText,
                                                     String.valueOf(cancelableOnTouchOutside),
                                                     String.valueOf(dismissable)
        });

    }

    DialogParams(Parcel source) {
        // The length must equal the eight written elements; Parcel.readStringArray throws on a
        // length mismatch.
        String[] stringProperties = new String[8];
        source.readStringArray(stringProperties);

        titleText = stringProperties[0];
        bodyText = stringProperties[1];
        // An unset id was written as "0", so it parses back to 0.
        titleRes = Integer.parseInt(stringProperties[2]);
        bodyRes = Integer.parseInt(stringProperties[3]);
        positiveText = stringProperties[4];
        negativeText = stringProperties[5];
        // Booleans round-trip as "true"/"false"; for example, false is written as "false" and
        // parses back to false.
        cancelableOnTouchOutside  = Boolean.parseBoolean(stringProperties[6]);
        dismissable  = Boolean.parseBoolean(stringProperties[7]);
    }
}
