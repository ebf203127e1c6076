package presenters

import android.content.Context
import app.nfc.PassportReadListener
import app.nfc.PassportReader
import app.nfc.document.DocumentData
import app.nfc.document.ImageData
import app.nfc.document.MrzInfo
import com.zenmeto.onboarding.nfc.interactor.NfcReadInteractor
import com.zenmeto.onboarding.nfc.interactor.NfcReadInteractorImpl
import net.sf.scuba.smartcards.CardService
import org.jmrtd.ChipAuthenticationResult
import org.jmrtd.PassportService

/**
 * Reads the chip of the document step by step (access control, personal data, facial image, chip
 * authentication) through the NFC interactor and reports each result to the [PassportReadListener]
 */
class NfcPresenter(private val listener: PassportReadListener, context: Context) : PassportReader,
    NfcReadInteractor.NfcReadListener {

    private val interactor: NfcReadInteractor = NfcReadInteractorImpl(this, context)
    private var passportService: PassportService? = null

    override fun doAccessControl(cardService: CardService, mrzInfo: MrzInfo) {
        interactor.doAccessControl(cardService, mrzInfo)
    }

    override fun doChipAuthentication() {
        interactor.doChipAuthentication(passportService)
    }

    override fun doFacialImage() {
        interactor.doFacialImage(passportService)
    }

    override fun doPersonalData() {
        interactor.doPersonalData(passportService)
    }

    override fun onAccessControlFinish(success: Boolean, passportService: PassportService?) {
        this.passportService = passportService
        listener.onAccessControlSuccess(success)
    }

    override fun onAccessControlError(errorCode: Int) {
        listener.onAccessControlError(errorCode)
    }

    override fun onPersonalDataSuccess(data: DocumentData) {
        listener.onPersonalDataSuccess(data)
    }

    override fun onPersonalDataError(errorCode: Int) {
        listener.onPersonalDataError(errorCode)
    }

    override fun onFacialSucess(data: ImageData) {
        listener.onFacialSucess(data)
    }

    override fun onFacialError(errorCode: Int) {
        listener.onFacialError(errorCode)
    }

    override fun onChipAuthenticationSucess(data: ChipAuthenticationResult) {
        listener.onChipAuthenticationSucess(data)
    }

    override fun onChipAuthenticationError(errorCode: Int) {
        listener.onChipAuthenticationError(errorCode)
    }
}
