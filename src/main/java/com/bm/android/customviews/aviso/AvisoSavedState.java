/*
 * Carries an AvisoView's type, plain or spannable text and visibility flag across state saving, on
 * top of the superclass state. Fields are written to the Parcel and read back in the same order:
 * tipo, text, spannableText, shown. Both sides must change together, or the later fields will be
 * misread.
 */
package com.bm.android.customviews.aviso;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

class AvisoSavedState extends View.BaseSavedState {
    private int tipo;
    private String text;
    private SpannableString spannableText;
    /**
     * 1 when the notice was visible, 0 when hidden.
     */
    private int shown;

    public int getShown() {
        return shown;
    }

    public String getText() {
        return text;
    }

    public SpannableString getSpannableText() {
        return spannableText;
    }

    public int getTipo() {
        return tipo;
    }

    public void setShown(int shown) {
        this.shown = shown;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSpannableText(SpannableString spannableText) {
        this.spannableText = spannableText;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(tipo);
        out.writeString(text);
        // TextUtils.writeToParcel keeps the span data and accepts a null sequence;
        // CHAR_SEQUENCE_CREATOR reads it back in the private constructor.
        TextUtils.writeToParcel(spannableText, out, flags);
        out.writeInt(shown);
    }

    public static final Parcelable.Creator<AvisoSavedState> CREATOR
            = new Parcelable.Creator<AvisoSavedState>() {
        public AvisoSavedState createFromParcel(Parcel in) {
            return new AvisoSavedState(in);
        }

        public AvisoSavedState[] newArray(int size) {
            return new AvisoSavedState[size];
        }
    };

    /**
     * Used when saving; it wraps the state returned by the superclass.
     */
    AvisoSavedState(Parcelable superState) {
        super(superState);
    }

    /**
     * Used by CREATOR when restoring; it reads the fields in exactly the order writeToParcel wrote
     * them.
     */
    private AvisoSavedState(Parcel in) {
        super(in);
        tipo = in.readInt();
        text = in.readString();
        spannableText = (SpannableString) TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        shown = in.readInt();
    }
}
