package com.zenmeto.onboarding

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.zenmeto.onboarding.bam2.interactor.BamInteractor
import com.zenmeto.onboarding.bam2.presenter.Bam2Presenter
import app.nfc.document.NfcReadResult
import app.nfc.document.NfcStep
import logging.Logger
import app.model.ButtonStrings
import app.model.DialogStrings
import app.nfc.NfcCallback

/**
 * OnboardingActivity to handle user interactions and permission requests.
 */
abstract class OnboardingActivity2 : AppCompatActivity(), OnboardingCallbacks, NfcCallback {
    protected var userId: String? = null
    @Volatile protected var fragmentActive: String? = null
    protected var invokedFromOldSDK = false

    //Warnings to control if it is safe to execute TX or not.
    @Volatile protected var isSafeToCommitTransaction = true

    /**
     * Read once from the session when the activity is constructed; a logger set on the session
     * later is not seen here. Several calls below use !!, so this must be non-null by then or they
     * throw.
     */
    protected var dobLog: Logger? = OnboardingSession.dobLog
    private val obCore = OnboardingSession
    /**
     * Stays DES until onCreate maps the configured environment.
     */
    protected var environment = BamInteractor.BamEnvironment.DES

    /**
     * Verifies if Google Play Services is available on the device.
     */
    fun acquireGooglePlayServices() {
        val playServices = GoogleApiAvailability.getInstance()

        // Only user-resolvable errors show a dialog; success and non-resolvable statuses return
        // silently.
        val status = playServices.isGooglePlayServicesAvailable(this)
        if (playServices.isUserResolvableError(status)) {
            showGooglePlayServicesAvailabilityErrorDialog(status)
        }

    }

    /**
     * Finishes the current activity
     */
    fun finishSDKActivities() {
        finish()
    }

    /**
     * This method validate if the application has permission for camera
     */
    override fun hasCameraPermission(): Boolean {
        // From API 23 the Activity's own check is used; below that ContextCompat gives the same
        // answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        }

        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    override fun hasRecordAudioPermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        }

        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * This method initialize the presenters with specifics implementations (based on the Interactor).
     */
    fun initBAM() {
        // DES is the fallback when the configured environment matches no branch.
        var bamEnvironment = BamInteractor.BamEnvironment.DES
        val config = OnboardingConfig
        when (config.environment) {
            OnboardingConfig.Environment2.DEMO -> bamEnvironment = BamInteractor.BamEnvironment.DEMO
            OnboardingConfig.Environment2.DES -> bamEnvironment = BamInteractor.BamEnvironment.DES
            OnboardingConfig.Environment2.PRE -> bamEnvironment = BamInteractor.BamEnvironment.PRE
            OnboardingConfig.Environment2.API -> bamEnvironment = BamInteractor.BamEnvironment.API
            OnboardingConfig.Environment2.PRO -> bamEnvironment = BamInteractor.BamEnvironment.PRO
            else -> {}
        }
        val bam2Interactor = BamInteractor(bamEnvironment,
                OnboardingSession.bamClientId, config.bearer)
        // Replaces the presenter held by the session every time this runs, including on each
        // onCreate.
        obCore.obBAM = Bam2Presenter.getInstance(this, bam2Interactor)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Throws if dobLog is null.
        dobLog!!.debug(TAG, "onActivityResult($requestCode, $resultCode, $data)")
    }

    /**
     * Called when the user confirms the cancel process dialog; finishes the activity.
     */
    override fun onClickBack() {
        finish()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This mapping duplicates the one in initBAM; both must be kept in sync or the field and
        // the presenter disagree.
        val config = OnboardingConfig
        when (config.environment) {
            OnboardingConfig.Environment2.DEMO -> environment = BamInteractor.BamEnvironment.DEMO
            OnboardingConfig.Environment2.DES -> environment = BamInteractor.BamEnvironment.DES
            OnboardingConfig.Environment2.PRE -> environment = BamInteractor.BamEnvironment.PRE
            OnboardingConfig.Environment2.API -> environment = BamInteractor.BamEnvironment.API
            OnboardingConfig.Environment2.PRO -> environment = BamInteractor.BamEnvironment.PRO
            else -> {}
        }

        // Defaults to false when the launching intent has no such extra.
        invokedFromOldSDK = intent.getBooleanExtra(ACTIVITY_INVOKED_FROM_OLD_SDK, false)

        initBAM()

        try {
            // Updates the security provider synchronously; both failures are only printed and
            // onboarding continues.
            ProviderInstaller.installIfNeeded(this.applicationContext)
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each request asks for a single permission, so only the first result is checked. An empty
        // array, as from an interrupted request, counts as cancelled.
        var permissionResult = RESULT_CANCELED
        if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionResult = RESULT_OK
        }
        // 1001: camera permission request, 1002: record audio permission request
        when (requestCode) {
            // These codes must match the ones passed in requestCamera and requestRecordAudio.
            1001 -> onRequestCamera(permissionResult)
            1002 -> onRequestRecordAudio(permissionResult)
            else -> dobLog!!.warning(TAG, "onActivityResult(): requestCode not handled for: $requestCode")
        }
    }

    override fun onResume() {
        super.onResume()
        // Transactions are allowed again once the activity is back in the foreground.
        isSafeToCommitTransaction = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // After state is saved, committing a fragment transaction throws IllegalStateException, so
        // subclasses must check this flag first.
        isSafeToCommitTransaction = false
    }

    override fun requestCamera() {
        // Below API 23 the result is posted 100 ms later, so the callback still arrives
        // asynchronously, as with a real request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 1001 is routed back to onRequestCamera in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.CAMERA),
                    1001)
        } else {
            //Before API 23 the permission is granted at install time
            Handler().postDelayed({ this.onRequestCamera(RESULT_OK) }, 100)
        }
    }

    override fun requestRecordAudio() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 1002 is routed back to onRequestRecordAudio in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    1002)
        } else {
            //Before API 23 the permission is granted at install time
            Handler().postDelayed({ this.onRequestRecordAudio(RESULT_OK) }, 100)
        }
    }

    /**
     * Shows a dialog with a message to abort the process,
     */
    protected fun showCancelProcessDialog() {
        val spannableTitle = SpannableString(DialogStrings.title.text)
        val spannableMessage = SpannableString(DialogStrings.description.text)
        // "Yes" finishes the activity via onClickBack; "No" only dismisses the dialog.
        val alertDialog = AlertDialog.Builder(this)
                .setTitle(spannableTitle)
                .setMessage(spannableMessage)
                .setPositiveButton(ButtonStrings.yes.text) { _, _ ->
                    if (dobLog != null) {
                        dobLog!!.debug(TAG, "Se ha cancelado el proceso")
                    }
                    onClickBack()
                }
                .setNegativeButton(ButtonStrings.no.text, CancelDialogNoListener).show()

        // The window exists once show() has run, so the background is set afterwards.
        val window = alertDialog.window
        window?.setBackgroundDrawableResource(android.R.color.background_light)

    }

    /**
     * Dialog used to ask the user to update the Google Play Services
     * application. This method run the update if the user interact
     * with the message (The Update option).
     *
     * @param status Integer representation of the Google Play Services error code.
     */
    fun showGooglePlayServicesAvailabilityErrorDialog(status: Int) {

        val playServices = GoogleApiAvailability.getInstance()
        // Request code 1003 comes back through onActivityResult, which only logs it.
        // getErrorDialog returns null for statuses without a dialog.
        val dialog = playServices.getErrorDialog(this, status, 1003)
        dialog?.show()
    }

    /**
     * Empty default; subclasses that read NFC override this and onNFCSuccess.
     */
    override fun onNFCFailed(step: NfcStep) {
        //Do nothing, this method should be override by subclasses.
    }

    override fun onNFCSuccess(result: NfcReadResult) {
        //Do nothing, this method should be override by subclasses.
    }

    /**
     * The user has pressed the retry button so he wants to repeat the step that has been shown.
     * This method should be implemented by every onboarding implementation.
     */
    override fun retryStep() {}

    /**
     * Callback for scanned document front image.
     *
     * @param front Front image bytes
     */
    override fun onScanFront(front: ByteArray) {}

    /**
     * Callback for scanned document back image.
     *
     * @param back Back image bytes
     */
    override fun onScanBack(back: ByteArray) {}

    /**
     * Callback for scanned passport image.
     *
     * @param passport Passport image bytes
     */
    override fun onScanPassport(passport: ByteArray) {}

    /**
     * This method should be implemented by every onboarding implementation.
     */
    override fun executeCurrent() {

    }

    /**
     * Error callback for document scan.
     */
    override fun onScanDocError(errorCode: Int, errorStep: Int) {

    }

    /**
     * This method should be implemented by every onboarding implementation.
     */
    override fun onFacialScan(facialScan: ByteArray) {

    }

    /**
     * This method should be implemented by every onboarding implementation.
     */
    override fun onFacialScanError(errorCode: Int) {

    }

    /**
     * On camera permission granted or error.
     *
     * @param result [RESULT_OK] if the permission was granted or [RESULT_CANCELED] otherwise.
     */
    override fun onRequestCamera(result: Int) {

    }

    /**
     * On RecordAudio permission granted or error.
     *
     * @param result [RESULT_OK] if the permission was granted or [RESULT_CANCELED] otherwise.
     */
    override fun onRequestRecordAudio(result: Int) {

    }

    /**
     * No-op: the dialog dismisses itself on click.
     */
    private object CancelDialogNoListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {}
    }

    companion object {
        private val TAG = OnboardingActivity2::class.java.simpleName
        const val ACTIVITY_INVOKED_FROM_OLD_SDK = "invoked_from_old_sdk"

        /**
         * Runs once when the class is first loaded, enabling vector drawables from resources for
         * AppCompat across the whole app before any activity inflates views.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }
}
