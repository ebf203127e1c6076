package app.nfcstep

import android.os.Parcel
import android.os.Parcelable

/**
 * Data structure object that contains the data of the NFC reading step: the BAC keys of the document
 * (document number, birth and expiry dates) and the texts of its screens
 */
class NFCStepDataObject(
    val stepTypeValue: Int,
    val documentNumber: String?,
    val dateOfBirth: String?,
    val dateOfExpiry: String?,
    val stylesStringsObNFCStep: StylesStrings?
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(StylesStrings::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(stepTypeValue)
        parcel.writeString(documentNumber)
        parcel.writeString(dateOfBirth)
        parcel.writeString(dateOfExpiry)
        parcel.writeParcelable(stylesStringsObNFCStep, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class StylesStrings(
        val verificationNfc: String?,
        val nfcNotAvailableInstructionsDescription: String?,
        val nfcNotAvailableInstructionsDescription1: String?,
        val nfcNotAvailableInstructionsDescription2: String?,
        val settingsNfcInstructionsTitle: String?,
        val settingsNfcInstructionsDescription: String?,
        val settingsNfcInstructionsButton: String?
    ) : Parcelable {

        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(verificationNfc)
            parcel.writeString(nfcNotAvailableInstructionsDescription)
            parcel.writeString(nfcNotAvailableInstructionsDescription1)
            parcel.writeString(nfcNotAvailableInstructionsDescription2)
            parcel.writeString(settingsNfcInstructionsTitle)
            parcel.writeString(settingsNfcInstructionsDescription)
            parcel.writeString(settingsNfcInstructionsButton)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<StylesStrings> {
            override fun createFromParcel(parcel: Parcel): StylesStrings {
                return StylesStrings(parcel)
            }

            override fun newArray(size: Int): Array<StylesStrings?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<NFCStepDataObject> {
        override fun createFromParcel(parcel: Parcel): NFCStepDataObject {
            return NFCStepDataObject(parcel)
        }

        override fun newArray(size: Int): Array<NFCStepDataObject?> {
            return arrayOfNulls(size)
        }
    }
}
