/*
 * Receives the outcome of each stage of a chip read. Personal data, facial image, chip
 * authentication and access control each report either a result or an integer error code.
 */
package app.nfc

import app.nfc.document.DocumentData
import app.nfc.document.ImageData
import org.jmrtd.ChipAuthenticationResult

interface PassportReadListener {

    fun onPersonalDataSuccess(personalData: DocumentData?)

    fun onFacialSucess(imageData: ImageData?)

    fun onChipAuthenticationSucess(chipAuthenticationResult: ChipAuthenticationResult?)

    fun onPersonalDataError(code: Int)

    fun onAccessControlError(code: Int)

    fun onAccessControlSuccess(success: Boolean)

    fun onFacialError(code: Int)

    fun onChipAuthenticationError(code: Int)
}
