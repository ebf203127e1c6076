package app.verification

import com.zenmeto.dobbackend.library.SaasClientApi
import com.zenmeto.dobbackend.library.SaasClientImpl
import com.zenmeto.dobbackend.library.NewDeviceListener as SaasNewDeviceListener
import com.zenmeto.dobbackend.library.NewTransactionListener as SaasNewTransactionListener
import com.zenmeto.dobbackend.library.ResultsListener as SaasResultsListener
import com.zenmeto.dobbackend.library.UploadAndCheckFileListener as SaasUploadAndCheckFileListener
import com.zenmeto.dobbackend.library.UploadFileListener as SaasUploadFileListener
import com.zenmeto.onboarding.OnboardingConfig
import onboarding.ApiConfig
import onboarding.ErrorCode
import onboarding.TransactionRequest
import java.util.ArrayList

/**
 * Used to handle file upload and verification.
 */
class DobSaasClient private constructor(
    serverEnvironment: OnboardingApi.ServerEnvironment,
    context: String,
    bearer: String
) : OnboardingApi,
    SaasNewTransactionListener,
    SaasNewDeviceListener,
    SaasResultsListener,
    SaasUploadAndCheckFileListener,
    SaasUploadFileListener {

    private val dataConexionEnviroment: ApiConfig.Environment2

    private val dataConexion: ApiConfig

    private val saasPresenter: SaasClientApi

    private lateinit var newTransactionListener: NewTransactionListener
    private lateinit var newDeviceListener: NewDeviceListener
    private lateinit var resultsListener: ResultsListener
    private lateinit var uploadAndCheckFileListener: UploadAndCheckFileListener
    private lateinit var uploadFileListener: UploadFileListener

    init {
        dataConexionEnviroment =
            when (serverEnvironment) {
                OnboardingApi.ServerEnvironment.PRE -> ApiConfig.Environment2.PRE
                OnboardingApi.ServerEnvironment.PRO -> ApiConfig.Environment2.PRO
                OnboardingApi.ServerEnvironment.API -> ApiConfig.Environment2.API
                OnboardingApi.ServerEnvironment.DES -> ApiConfig.Environment2.DES
                OnboardingApi.ServerEnvironment.DEMO -> ApiConfig.Environment2.DEMO
            }

        dataConexion =
            ApiConfig(
                dataConexionEnviroment,
                context,
                bearer
            )

        saasPresenter = SaasClientImpl(dataConexion)
    }

    private fun convertTypeFileToString(fileType: OnboardingApi.FileType): String =
        when (fileType) {
            OnboardingApi.FileType.TYPE_FILE_SELFIE -> "img_selfie"
            OnboardingApi.FileType.TYPE_FILE_FRONT -> "img_doc_front"
            OnboardingApi.FileType.TYPE_FILE_BACK -> "img_doc_reverse"
            OnboardingApi.FileType.TYPE_FILE_PASSPORT -> "img_passport"
            OnboardingApi.FileType.TYPE_FILE_VIDEO_SELFIE -> "video_selfie"
            OnboardingApi.FileType.TYPE_FILE_DATA_NFC -> "data_nfc"
            OnboardingApi.FileType.TYPE_FILE_DATA_MRZ -> "mrz_data"
            OnboardingApi.FileType.TYPE_CERTIFICATE -> "img_eu_residence_certificate"
            else -> "unknown"
        }

    override fun newDevice(listener: NewDeviceListener, tokenDbo: String) {
        newDeviceListener = listener
        saasPresenter.newDevice(
            this,
            tokenDbo
        )
    }

    override fun newTransaction(listener: NewTransactionListener, transactionRequest: TransactionRequest) {
        newTransactionListener = listener
        saasPresenter.newTransaction(
            this,
            transactionRequest
        )
    }

    override fun onNewDeviceError(errorCode: ErrorCode) {
        newDeviceListener.onNewDeviceError(errorCode)
    }

    override fun onNewDeviceFinish(jsonResponse: String, tokenAuth: String) {
        newDeviceListener.onNewDeviceFinish(jsonResponse, tokenAuth)
    }

    override fun onNewTransactionError(errorCode: ErrorCode) {
        newTransactionListener.onNewTransactionError(errorCode)
    }

    override fun onNewTransactionOk(jsonResponse: String, userID: String, tokenDbo: String) {
        newTransactionListener.onNewTransactionOk(jsonResponse, userID, tokenDbo)
    }

    override fun onResetProgressUploadAndCheckFile() {
        uploadAndCheckFileListener.onResetProgressUploadAndCheckFile()
    }

    override fun onResetProgressUploadFile() {
        uploadFileListener.onResetProgressUploadFile()
    }

    override fun onResults(jsonResponse: String) {
        resultsListener.onResults(jsonResponse)
    }

    override fun onResultsError(errorCode: ErrorCode) {
        resultsListener.onResultsError(errorCode)
    }

    override fun onUploadAndCheckFileError(errorCode: ErrorCode) {
        uploadAndCheckFileListener.onUploadAndCheckFileError(errorCode)
    }

    override fun onUploadAndCheckFileFinish(jsonResponse: String) {
        uploadAndCheckFileListener.onUploadAndCheckFileFinish(jsonResponse)
    }

    override fun onUploadFileError(errorCode: ErrorCode) {
        uploadFileListener.onUploadFileError(errorCode)
    }

    override fun onUploadFileFinish(jsonResponse: String) {
        uploadFileListener.onUploadFileFinish(jsonResponse)
    }

    override fun results(listener: ResultsListener, userID: String) {
        resultsListener = listener
        saasPresenter.results(
            this,
            userID
        )
    }

    override fun updateProgressUploadAndCheckFile(progress: Int) {
        uploadAndCheckFileListener.updateProgressUploadAndCheckFile(progress)
    }

    override fun updateProgressUploadFile(progress: Int) {
        uploadFileListener.updateProgressUploadFile(progress)
    }

    override fun uploadAndCheckFile(
        listener: UploadAndCheckFileListener,
        typeFile: OnboardingApi.FileType,
        dataInBase64: String,
        identifiers: ArrayList<String>,
        userID: String,
        tokenAuth: String
    ) {
        uploadAndCheckFileListener = listener
        saasPresenter.uploadAndCheckFile(
            this,
            convertTypeFileToString(typeFile),
            dataInBase64,
            identifiers,
            userID,
            tokenAuth
        )
    }

    override fun uploadFile(
        listener: UploadFileListener,
        typeFile: OnboardingApi.FileType,
        dataInBase64: String,
        userID: String,
        tokenAuth: String
    ) {
        uploadFileListener = listener
        saasPresenter.uploadFile(
            this,
            convertTypeFileToString(typeFile),
            dataInBase64,
            userID,
            tokenAuth
        )
    }

    companion object {
        fun init(environment: OnboardingApi.ServerEnvironment, bearer: String): OnboardingApi =
            DobSaasClient(
                environment,
                OnboardingConfig.clientContext,
                bearer
            )
    }
}
