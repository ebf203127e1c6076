/*
 * Declares how an electronic travel document chip is read over NFC, in four steps: access control,
 * personal data, facial image and chip authentication. Each do method is answered through a
 * matching pair of success and error callbacks on NfcReadListener.
 */
package com.zenmeto.onboarding.nfc.interactor

import app.nfc.document.DocumentData
import app.nfc.document.ImageData
import app.nfc.document.MrzInfo
import net.sf.scuba.smartcards.CardService
import org.jmrtd.ChipAuthenticationResult
import org.jmrtd.PassportService

interface NfcReadInteractor{
    fun doAccessControl(cardService: CardService?, mrzInfo: MrzInfo?)
    fun doPersonalData(passportService: PassportService?)
    fun doFacialImage(passportService: PassportService?)
    fun doChipAuthentication(passportService: PassportService?)

    /**
     * The PassportService that onAccessControlFinish delivers has the same type that the other
     * three do methods take as input.
     */
    interface NfcReadListener{
        fun onAccessControlFinish(success: Boolean, passportService: PassportService?)
        fun onAccessControlError(errorCode: Int)

        fun onPersonalDataSuccess(data: DocumentData)
        fun onPersonalDataError(errorCode: Int)

        fun onFacialSucess(data: ImageData)
        fun onFacialError(errorCode: Int)

        fun onChipAuthenticationSucess(data: ChipAuthenticationResult)
        fun onChipAuthenticationError(errorCode: Int)
    }
}
