/*
 * Runs and displays a four-step read of an NFC identity document: access control, personal data,
 * facial image and chip authentication, each with its own progress bar and check icon. onStart
 * opens a CardService on the tag and starts access control through an NfcPresenter that reports
 * back here. Each success callback stores its result, shows a check and asks the presenter for the
 * next step, so the steps run strictly in order. An error callback marks its row failed, reports
 * that NfcStep to the NfcCallback and starts no further step. After chip authentication, the whole
 * NfcReadResult goes to onNFCSuccess.
 */
package com.zenmeto.onboarding.nfc.view.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import app.nfc.document.ChipAuthenticationInfo
import app.nfc.document.DocumentData
import app.nfc.document.ImageData
import app.nfc.document.MrzInfo
import app.nfc.document.NfcExecutionInfo
import app.nfc.document.NfcReadResult
import app.nfc.document.NfcStep
import app.nfc.NfcCallback
import app.nfc.PassportReadListener
import net.sf.scuba.smartcards.CardService
import org.jmrtd.ChipAuthenticationResult
import presenters.NfcPresenter
import resources.DrawableIds
import app.resources2.LayoutResources
import app.resources2.ViewIds
import app.model.ReaderStrings

class NfcReaderFragment() : Fragment(), PassportReadListener {
    //Ui
    private var progressBarAccessControl: ProgressBar? = null
    private var progressBarPersonalData: ProgressBar? = null
    private var progressBarFacial: ProgressBar? = null
    private var progressBarChipAuthentication: ProgressBar? = null

    private var ivCheckAccessControl: ImageView? = null
    private var ivCheckPersonalData: ImageView? = null
    private var ivCheckFacial: ImageView? = null
    private var ivCheckChipAuthentication: ImageView? = null

    /**
     * tag, listener and nfcbacKey are set only by the secondary constructor and never from
     * arguments, so an instance made with the no-argument constructor has them null.
     */
    private var tag: Tag? = null
    private var listener: NfcCallback? = null

    private var nfcbacKey: MrzInfo? = null

    private var nfcPresenter :NfcPresenter? = null

    /**
     * Collects each step's result. It is created afresh in every onStart and reaches the listener
     * only after chip authentication succeeds.
     */
    private var  nfcDataRequest: NfcReadResult? = null

    /**
     * Suppresses the lint check that flags fragments with a non-default constructor.
     */
    @SuppressLint("ValidFragment")
    constructor(nfcbacKey: MrzInfo?, tag: Tag?, listener: NfcCallback?) : this(){
        this.tag = tag
        this.listener = listener
        this.nfcbacKey = nfcbacKey
    }

    private fun hideProgressBar(progressBar: ProgressBar?) {
        // INVISIBLE rather than GONE keeps the bar's space, so the row's layout does not shift.
        progressBar!!.visibility = View.INVISIBLE
    }

    private fun showProgressBar(progressBar: ProgressBar?) {
        progressBar!!.visibility = View.VISIBLE
    }

    private fun hideCheckIv(checkView: ImageView) {
        checkView.visibility = View.INVISIBLE
    }

    private fun showCheckIv(checkView: ImageView?) {
        checkView!!.visibility = View.VISIBLE
    }

    private fun setIvCheckToFail(checkView: ImageView?) {
        // Only the icon changes here. The error handlers call this before showCheckIv, so the
        // cancel icon is what becomes visible.
        checkView!!.setImageResource(DrawableIds.ic_cancel)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(LayoutResources.fragment_nfc_reader, container, false)
        if (rootView != null) {
            setupView(rootView)
            setupTexts(rootView)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {}
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    }

    fun onVisible() {}
    fun onInVisible() {}

    private fun setupTexts(rootView: View) {
        val tvTitle = rootView.findViewById<AppCompatTextView>(ViewIds.tv_instructions)!!
        tvTitle.text = ReaderStrings.title.text

        val tvDescription = rootView.findViewById<AppCompatTextView>(ViewIds.tv_nfc_reader_description)!!
        tvDescription.text = ReaderStrings.description.text

        val tvTitleAccess = rootView.findViewById<AppCompatTextView>(ViewIds.tv_access_control)!!
        tvTitleAccess.text = ReaderStrings.ReaderAccessStrings.accessControl.text

        val tvTitlePersonalData = rootView.findViewById<AppCompatTextView>(ViewIds.tv_personal_data)!!
        tvTitlePersonalData.text = ReaderStrings.ReaderAccessStrings.personalData.text

        val tvTitleFacial = rootView.findViewById<AppCompatTextView>(ViewIds.tv_facial_image)!!
        tvTitleFacial.text = ReaderStrings.ReaderAccessStrings.facePicture.text

        val tvTitleChip = rootView.findViewById<AppCompatTextView>(ViewIds.tv_chip_authentication)!!
        tvTitleChip.text = ReaderStrings.ReaderAccessStrings.chipVerify.text
    }

    private fun setupView(rootView: View) {
        // Views are looked up once and kept in fields; the step callbacks reach them through the
        // helpers above, which assert that they are non-null.
        progressBarAccessControl = rootView.findViewById(ViewIds.pg_access_control)
        progressBarPersonalData = rootView.findViewById(ViewIds.pg_personal_data)
        progressBarFacial = rootView.findViewById(ViewIds.pg_facial_image)
        progressBarChipAuthentication = rootView.findViewById(ViewIds.pg_chip_verification)

        ivCheckAccessControl = rootView.findViewById(ViewIds.iv_access_control_check)
        ivCheckPersonalData = rootView.findViewById(ViewIds.iv_personal_data_check)
        ivCheckFacial = rootView.findViewById(ViewIds.iv_facial_image_check)
        ivCheckChipAuthentication = rootView.findViewById(ViewIds.iv_chip_authentication_check)


    }

    override fun onChipAuthenticationError(i: Int) {
        // Chip authentication is the last step, so a failure here ends the read with
        // CHIP_VERIFICATION reported.
        setIvCheckToFail(ivCheckChipAuthentication)
        hideProgressBar(progressBarChipAuthentication)
        showCheckIv(ivCheckChipAuthentication)
        listener!!.onNFCFailed(NfcStep.CHIP_VERIFICATION)
    }

    /**
     * Third step done: stores the face image, then starts chip authentication, the final step.
     */
    override fun onFacialSucess(imageData: ImageData?) {
        hideProgressBar(progressBarFacial)
        showCheckIv(ivCheckFacial)
        nfcDataRequest!!.nfcPhotoFacial =  imageData

        showProgressBar(progressBarChipAuthentication)

        nfcPresenter!!.doChipAuthentication()
    }

    override fun onChipAuthenticationSucess(chipAuthenticationResult: ChipAuthenticationResult?) {
        hideProgressBar(progressBarChipAuthentication)
        showCheckIv(ivCheckChipAuthentication)
        // Marks the whole read as completed before the result is delivered.
        nfcDataRequest!!.nfcExecutionInfo = NfcExecutionInfo(0, "OK", true)
        // The chip result is wrapped only when present; a null result is stored as null.
        nfcDataRequest!!.chipAuthenticationResult =
                if (chipAuthenticationResult !=null)
                    ChipAuthenticationInfo(chipAuthenticationResult)
                else null
        listener!!.onNFCSuccess(nfcDataRequest!!)
    }

    /**
     * First step done: the flag passed in is stored as isAccessControl, and the personal-data step
     * starts.
     */
    override fun onAccessControlSuccess(d: Boolean) {

        hideProgressBar(progressBarAccessControl)
        showCheckIv(ivCheckAccessControl)
        nfcDataRequest!!.isAccessControl = d
        showProgressBar(progressBarPersonalData)

        nfcPresenter!!.doPersonalData()


    }

    override fun onAccessControlError(i: Int) {
        setIvCheckToFail(ivCheckAccessControl)
        hideProgressBar(progressBarAccessControl)
        showCheckIv(ivCheckAccessControl)
        // The listener is told which NfcStep failed, and the chain stops here because no further
        // presenter call is made.
        listener!!.onNFCFailed(NfcStep.ACCESS_CONTROL)
    }

    override fun onFacialError(i: Int) {
        setIvCheckToFail(ivCheckFacial)
        hideProgressBar(progressBarFacial)
        showCheckIv(ivCheckFacial)
        listener!!.onNFCFailed(NfcStep.FACIAL)
    }

    override fun onPersonalDataError(i: Int) {
        setIvCheckToFail(ivCheckPersonalData)
        hideProgressBar(progressBarPersonalData)
        showCheckIv(ivCheckPersonalData)
        listener!!.onNFCFailed(NfcStep.PERSONAL_DATA)
    }

    /**
     * Second step done: stores the document data, then starts reading the facial image.
     */
    override fun onPersonalDataSuccess(personalData: DocumentData?) {
        hideProgressBar(progressBarPersonalData)
        showCheckIv(ivCheckPersonalData)
        nfcDataRequest!!.personalData = personalData
        showProgressBar(progressBarFacial)

        nfcPresenter!!.doFacialImage()

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // IsoDep.get wraps the tag for ISO-DEP communication, and the CardService built on it is
        // what access control uses to begin the chain.
        val service: CardService = CardService.getInstance(IsoDep.get(tag))
        // A new result object on each start means every onStart runs the whole read again from
        // access control.
        nfcDataRequest = NfcReadResult()

        // The presenter calls back into this fragment through its PassportReadListener methods.
        nfcPresenter = NfcPresenter(this, activity!!)

        showProgressBar(progressBarAccessControl)


        nfcPresenter!!.doAccessControl(service, nfcbacKey!!)


    }

    override fun onResume() {
        super.onResume()

    }

    companion object {
        init {
            // Runs when the class is initialised, before any instance inflates its layout, and
            // lets AppCompat views load vector drawables from resources.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }
}
