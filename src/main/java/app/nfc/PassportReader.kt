package app.nfc

import app.nfc.document.MrzInfo
import net.sf.scuba.smartcards.CardService

/**
 * Reads data from a document chip.
 */
interface PassportReader {
    /**
     * Performs access control on the chip using the given MRZ data.
     */
    fun doAccessControl(cardService: CardService, mrzInfo: MrzInfo)

    /**
     * Performs chip authentication.
     */
    fun doChipAuthentication()

    /**
     * Reads the facial image from the chip.
     */
    fun doFacialImage()


    /**
     * Reads the personal data from the chip.
     */
    fun doPersonalData()
}
