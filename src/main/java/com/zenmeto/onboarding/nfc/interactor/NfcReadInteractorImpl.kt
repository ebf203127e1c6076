/*
 * Runs each step of reading the chip as its own AsyncTask. Card I/O happens in doInBackground, and
 * the NfcReadListener is called from onPostExecute. AccessControlTask opens a PassportService and
 * performs BAC with the MRZ fields. The other tasks read DG1/DG11, DG2 and DG14 through a service
 * they are given. On failure, each task stores an error code in its own field and returns null or
 * false, and onPostExecute turns that into the matching error callback. ChipAuthenticationTask
 * also replaces the service's secure-messaging wrapper, so later reads on that service use the new
 * session keys.
 */
package com.zenmeto.onboarding.nfc.interactor

import android.content.Context
import android.os.AsyncTask
import android.util.Log
import com.zenmeto.onboarding.commons.entity.BitmapUtils
import com.zenmeto.onboarding.nfc.interactor.NfcReadInteractor.NfcReadListener
import app.nfc.document.DocumentData
import app.nfc.document.ImageData
import app.nfc.document.MrzInfo
import java.io.InputStream
import java.lang.ref.WeakReference
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PublicKey
import java.security.interfaces.ECPublicKey
import java.security.spec.AlgorithmParameterSpec
import javax.crypto.KeyAgreement
import javax.crypto.interfaces.DHPublicKey
import net.sf.scuba.smartcards.CardService
import net.sf.scuba.smartcards.CardServiceException
import org.jmrtd.BACKeySpec
import org.jmrtd.ChipAuthenticationResult
import org.jmrtd.DESedeSecureMessagingWrapper
import org.jmrtd.PassportService
import org.jmrtd.Util
import org.jmrtd.lds.DG11File
import org.jmrtd.lds.DG14File
import org.jmrtd.lds.DG1File
import org.jmrtd.lds.DG2File
import org.jmrtd.lds.FaceImageInfo
import org.jmrtd.lds.FaceInfo
import org.jmrtd.lds.LDSFileUtil

class NfcReadInteractorImpl(private val listener: NfcReadListener, private val context: Context): NfcReadInteractor{

    /**
     * Codes passed to the error callbacks. A CardServiceException maps to CARD_SERVICE_ERROR. Any
     * other exception maps to SEPARATE_DOCUMENT_ERROR in the three read tasks and to UNKNOWN_ERROR
     * in access control.
     */
    companion object {
        private const val SEPARATE_DOCUMENT_ERROR = 1001
        private const val CARD_SERVICE_ERROR = 1002
        private const val UNKNOWN_ERROR = 1003
    }

    /**
     * Every call creates a new task. THREAD_POOL_EXECUTOR runs tasks in parallel rather than
     * serially, so calls made without waiting for a callback can run at the same time against the
     * same service.
     */
    override fun doAccessControl(cardService: CardService?, mrzInfo: MrzInfo?){
        AccessControlTask(listener, cardService, context, mrzInfo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun doPersonalData(passportService: PassportService?){
        PersonalDataTask(listener, passportService, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun doFacialImage(passportService: PassportService?){
        FacialImageTask(listener, passportService, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun doChipAuthentication(passportService: PassportService?){
        ChipAuthenticationTask(listener, passportService, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Creates the PassportService and authenticates with BAC. The MRZ values are read through the
     * BACKeySpec only when doBAC asks for them. A null nfcbacKey or null field therefore throws
     * inside the try and is reported as UNKNOWN_ERROR.
     */
    class AccessControlTask(private val listener: NfcReadListener, private val cardService: CardService?, context: Context, private val nfcbacKey: MrzInfo?): AsyncTask<Void, Void, Boolean>(){

        private var passportService: PassportService? = null
        private val mContext: WeakReference<Context> = WeakReference(context)
        /**
         * Written on the background thread and read in onPostExecute on the UI thread; it stays 0
         * when the task succeeds.
         */
        private var codeError: Int = 0

        override fun doInBackground(vararg voids: Void?): Boolean{
            val bacKeySpec = object : BACKeySpec {
                override fun getDocumentNumber(): String {
                    return nfcbacKey!!.documentNumber!!
                }

                override fun getDateOfBirth(): String {
                    return nfcbacKey!!.dateOfBirth!!
                }

                override fun getDateOfExpiry(): String {
                    return nfcbacKey!!.dateOfExpiry!!
                }
            }

            try {
                // The steps run in a fixed order: open the service, select the applet, then run
                // BAC. The service is only handed out once all three have returned.
                passportService = PassportService(cardService)
                passportService!!.open()
                passportService!!.sendSelectApplet(false)
                passportService!!.doBAC(bacKeySpec)
                return true
            } catch (e: Exception) {
                codeError = when (e) {
                    is CardServiceException -> CARD_SERVICE_ERROR
                    else -> UNKNOWN_ERROR
                }
                return false
            }
        }

        override fun onPostExecute(result: Boolean){
            if(result){
                listener.onAccessControlFinish(true, passportService)
            }
            else{
                // The service is never passed on after a failure, even though passportService may
                // already have been assigned.
                listener.onAccessControlError(codeError)
            }
        }

    }

    /**
     * Reads DG1, which is required, and then DG11, which is optional, into one DocumentData. A
     * DG11 failure is only logged, so the result still carries the DG1 fields. Any DG1 failure
     * returns null.
     */
    class PersonalDataTask(private val listener: NfcReadListener, private val passportService: PassportService?, context: Context): AsyncTask<Void, DocumentData, DocumentData>() {
        private val mContext: WeakReference<Context> = WeakReference(context)
        private var codeError: Int = 0

        override fun doInBackground(vararg voids: Void?): DocumentData? {
            var dg1InputStream: InputStream? = null
            var dg11InputStream: InputStream? = null
            try {
                // DG1
                dg1InputStream = passportService!!.getInputStream(PassportService.EF_DG1)
                val dg1File = LDSFileUtil.getLDSFile(PassportService.EF_DG1, dg1InputStream) as DG1File

                val data = DocumentData()
                data.parseNfcData(dg1File)

                // DG11
                try {
                    dg11InputStream = passportService.getInputStream(PassportService.EF_DG11)
                    val dg11File = LDSFileUtil.getLDSFile(PassportService.EF_DG11, dg11InputStream) as DG11File

                    data.parseNfcData(dg11File)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return data
            } catch (e: Exception) {
                // Non-card errors end up as SEPARATE_DOCUMENT_ERROR. Examples are a null service
                // (the NPE from !!) and a stream that does not cast to DG1File.
                codeError = when (e) {
                    is CardServiceException -> CARD_SERVICE_ERROR
                    else -> SEPARATE_DOCUMENT_ERROR
                }

                return null
            } finally {
                // Both closes share one try, so if the first throws, the second is skipped.
                // Failures here are only logged and do not change the value returned above.
                try {
                    dg1InputStream!!.close()
                    dg11InputStream!!.close()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            }
        }

        override fun onPostExecute(result: DocumentData?){
            if(result == null){
                listener.onPersonalDataError(codeError)
            }
            else{
                listener.onPersonalDataSuccess(result)
            }
        }
    }

    /**
     * Reads DG2 and keeps only the first face record and its first image. It decodes that image
     * into a Bitmap using the Context, then re-encodes it as Base64 for ImageData.
     */
    class FacialImageTask(private val listener: NfcReadListener, private val passportService: PassportService?, context: Context): AsyncTask<Void, ImageData, ImageData>(){
        private val mContext: WeakReference<Context> = WeakReference(context)
        private var codeError: Int = 0

        override fun doInBackground(vararg voids: Void?): ImageData? {
            var dg2InputStream: InputStream? = null
            try {
                // DG2
                dg2InputStream = passportService!!.getInputStream(PassportService.EF_DG2)
                val dg2 = LDSFileUtil.getLDSFile(PassportService.EF_DG2, dg2InputStream) as DG2File

                val image = ImageData()
                // An empty faceInfos or faceImageInfos list throws IndexOutOfBoundsException
                // inside the try, which is reported as SEPARATE_DOCUMENT_ERROR.
                val faceInfo = dg2.faceInfos[0] as FaceInfo
                val faceImageInfo = faceInfo.faceImageInfos[0] as FaceImageInfo
                // The WeakReference keeps the task from holding the Context alive. If the Context
                // has been collected, get()!! throws, which is also reported as
                // SEPARATE_DOCUMENT_ERROR.
                val bitmap = BitmapUtils.decodeImage(mContext.get()!!, faceImageInfo.mimeType, faceImageInfo.imageInputStream)
                image.data = BitmapUtils.bitmapToBase64(bitmap)
                image.mimeType = "image/jpeg"

                return image
            }
            catch(e: Exception) {
                codeError = when (e) {
                    is CardServiceException -> CARD_SERVICE_ERROR
                    else -> SEPARATE_DOCUMENT_ERROR
                }

                return null
            } finally {
                try {
                    dg2InputStream!!.close()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            }
        }

        override fun onPostExecute(result: ImageData?){
            if(result == null){
                listener.onFacialError(codeError)
            }
            else{
                listener.onFacialSucess(result)
            }
        }
    }

    /**
     * Reads the chip's public key for chip authentication from DG14 and runs the key agreement
     * with it through doCA.
     */
    class ChipAuthenticationTask(private val listener: NfcReadListener, private val passportService: PassportService?, context: Context): AsyncTask<Void, ChipAuthenticationResult, ChipAuthenticationResult>(){
        private val mContext: WeakReference<Context> = WeakReference(context)
        private var codeError: Int = 0

        override fun doInBackground(vararg voids: Void?): ChipAuthenticationResult? {
            var dg14InputStream: InputStream? = null

            try {
                // DG14
                dg14InputStream = passportService!!.getInputStream(PassportService.EF_DG14)
                val dg14File = LDSFileUtil.getLDSFile(PassportService.EF_DG14, dg14InputStream) as DG14File

                // Only the first key entry of the map is used. An empty map makes next() throw
                // NoSuchElementException, which is reported as SEPARATE_DOCUMENT_ERROR.
                val entry = dg14File.chipAuthenticationPublicKeyInfos.entries.iterator().next()

                Log.i("EMRTD", "Chip Authentication starting")
                var result: ChipAuthenticationResult? = null
                val keyId = entry.key
                val publicKey = entry.value
                // doCA wraps failures from the agreement itself in CardServiceException, so those
                // failures reach the listener as CARD_SERVICE_ERROR.
                result = doCA(passportService, keyId, publicKey)
                Log.i("EMRTD", "Chip authentnication succeeded")

                return result
            }
            catch(e: Exception) {
                codeError = when (e) {
                    is CardServiceException -> CARD_SERVICE_ERROR
                    else -> SEPARATE_DOCUMENT_ERROR
                }

                return null
            } finally {
                try {
                    dg14InputStream!!.close()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }

        override fun onPostExecute(result: ChipAuthenticationResult?){
            if(result == null){
                listener.onChipAuthenticationError(codeError)
            }
            else{
                listener.onChipAuthenticationSucess(result)
            }
        }

        @Synchronized
        private fun doCA(service: PassportService?, keyId: BigInteger, publicKey: PublicKey?): ChipAuthenticationResult {
            // This check runs before the try, so a null key reaches doInBackground as
            // IllegalArgumentException and becomes SEPARATE_DOCUMENT_ERROR, not
            // CARD_SERVICE_ERROR.
            if (publicKey == null) {
                throw IllegalArgumentException("Public key is null")
            }
            try {
                val agreementAlg = Util.inferKeyAgreementAlgorithm(publicKey)
                val keyPairGenerator = KeyPairGenerator.getInstance(agreementAlg)
                // The ephemeral pair is generated with the chip key's own DH group or EC curve
                // parameters. That way doPhase combines two keys from the same domain. An
                // algorithm other than DH or ECDH throws, and the exception is wrapped below.
                val paramSpec: AlgorithmParameterSpec = when (agreementAlg) {
                    "DH" -> (publicKey as DHPublicKey).params
                    "ECDH" -> (publicKey as ECPublicKey).params
                    else -> {
                        throw IllegalStateException("Unsupported algorithm \"" + agreementAlg + "\"")
                    }
                }

                keyPairGenerator.initialize(paramSpec)
                val keyPair = keyPairGenerator.generateKeyPair()

                val agreement = KeyAgreement.getInstance(agreementAlg)
                agreement.init(keyPair.private)
                agreement.doPhase(publicKey, true)
                val sharedSecret = agreement.generateSecret()
                // The nonce stored in the result is computed differently per algorithm. For DH it
                // is the SHA-1 digest of the encoded y. For ECDH it is the x coordinate aligned to
                // the field size in bytes, for example 256 / 8 = 32 bytes on a 256-bit curve.
                var nonce = ByteArray(0)
                // encoded ephemeral public key sent to the chip
                val keyData: ByteArray?
                if ("DH" == agreementAlg) {
                    val pcdPublicKey = keyPair.public as DHPublicKey
                    // BigInteger.toByteArray is big-endian two's complement, so it adds a leading
                    // zero byte when the top bit of y is set.
                    keyData = pcdPublicKey.y.toByteArray()
                    MessageDigest.getInstance("SHA1")
                    nonce = MessageDigest.getInstance("SHA1").digest(keyData)
                } else if ("ECDH" == agreementAlg) {
                    // The cast only succeeds when the generator returns a BouncyCastle EC key.
                    // Otherwise a ClassCastException is wrapped as CardServiceException.
                    val ecPublicKey = keyPair.public as org.bouncycastle.jce.interfaces.ECPublicKey
                    keyData = ecPublicKey.q.encoded
                    val t = Util.i2os(ecPublicKey.q.x.toBigInteger())
                    nonce = Util.alignKeyDataToSize(t, ecPublicKey.parameters.curve.fieldSize / 8)
                } else {
                    keyData = null
                }

                // keyData is wrapped under tag 0x91. The keyId object under tag 0x84 is built only
                // when keyId is zero or more and is left null otherwise.
                val nonceDO = Util.wrapDO(0x91.toByte(), keyData)
                var tokenDO: ByteArray? = null
                if (keyId.compareTo(BigInteger.ZERO) >= 0) {
                    tokenDO = Util.wrapDO(0x84.toByte(), keyId.toByteArray())
                }
                // MSE:Set KAT is sent under the current BAC wrapper, and the wrapper is replaced
                // only afterwards. Swapping these two steps would send the command with keys the
                // chip does not yet use.
                service!!.sendMSEKAT(service.getWrapper(), nonceDO, tokenDO)
                val ksEnc = Util.deriveKey(sharedSecret, Util.ENC_MODE)
                val ksMac = Util.deriveKey(sharedSecret, Util.MAC_MODE)
                // The send sequence counter starts again at 0 for the new session keys.
                val ssc = 0L
                service.setWrapper(DESedeSecureMessagingWrapper(ksEnc, ksMac, ssc))

                // The field is private, so it is reached by reflection. If the field is missing,
                // NoSuchFieldException is thrown and ends up as a CardServiceException.
                val fld = PassportService::class.java.getDeclaredField("state")
                fld.isAccessible = true
                fld.set(service, 4) //enter CA state where there is secure messaging

                // The result carries the full ephemeral key pair, including its private key,
                // together with the chip key and nonce.
                return ChipAuthenticationResult(keyId, publicKey, nonce, keyPair)
            } catch (e: Exception) {
                e.printStackTrace()
                throw CardServiceException(e.toString())
            }

        }
    }
}
