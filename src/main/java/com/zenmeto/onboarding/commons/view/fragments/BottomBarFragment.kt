/*
 * Shows a bottom bar with a guide text, one round icon and progress views, and redraws them for
 * each capture stage. The host creates it through newInstance, which stores a stage and an icon
 * descriptor in the arguments. onAttach loads theme defaults, onCreate replaces them with those
 * arguments, and onCreateView binds the views and applies the stage through setMode. setMode
 * clears the bar with reset and then calls one show method per stage. Each show method picks the
 * icon, its background circle and the text. Later calls to setMode, updateItem and updatePercent
 * change the bound views in place, so they must come after onCreateView.
 */
package com.zenmeto.onboarding.commons.view.fragments

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import app.model.ImageStep
import app.model.MessageKey
import app.model.TitleTexts
import app.model.UploadTexts
import res.ColorResources
import res.DrawableResources
import app.resources2.LayoutResources
import res.ThemeAttrs
import app.resources2.ThemeStyles
import app.resources2.ViewIds
import com.zenmeto.onboarding.commons.entity.CaptureStage as BottomBarMode
import com.zenmeto.onboarding.commons.entity.IconDescriptor as BottomBarItem
import com.zenmeto.onboarding.commons.view.ObProgressIndeterminate
import com.zenmeto.onboarding.commons.view.ObProgressPercent
import ui.style.ThemeStyle

/**
 * A simple [Fragment] subclass.
 * Use the [BottomBarFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class BottomBarFragment : Fragment(), View.OnClickListener {

    /**
     * Current stage. Assigning it directly does not redraw anything; only setMode applies a stage
     * to the views.
     */
    var bottomBarmode: BottomBarMode? = null
    /**
     * Last guide text, kept so setMode can show it again right after reset.
     */
    private var description: String? = null
    interface OnCameraButtonClickListener {
        fun onCameraButtonClick()
    }

    /**
     * Set only when the host activity implements the interface; otherwise camera clicks are
     * dropped.
     */
    private var listener: OnCameraButtonClickListener? = null

    /**
     * The view fields stay null until setupView runs, and every method that uses them dereferences
     * them with !!.
     */
    private var tvGuide : TextView? = null
    private var ivIconInfo : ImageView? = null
    private var tvPercent : TextView? = null
    private var progressIndeterminate : ObProgressIndeterminate? = null
    private var progressPercent : ObProgressPercent? = null
    private var percent : Int = 0
    /**
     * Stays 0 unless setDefault ran, so updatePercent would then give the bar a maximum of 0.
     */
    private var maxPercent : Int = 0
    private var iconId : Int = 0


    // Decodes a drawable resource and scales it to the given size
    private fun changeSizePhoto(resId : Int, widthDp : Int,heightDp: Int) : Bitmap {
        // The resources property needs the fragment to be attached. createScaledBitmap with
        // filter=true smooths the scaled image.
        val unscaledBitmap = BitmapFactory.decodeResource(resources,resId)
        val widthPixels = widthDp
        val heightPixels = heightDp

        val scaledBitmap = Bitmap.createScaledBitmap(unscaledBitmap,widthPixels, heightPixels, true)

        return scaledBitmap
    }

    /**
     * Hides the number and spinner and turns the icon into an animated flash, using the
     * AnimationDrawable set as its background.
     */
    private fun rec() {

        tvPercent!!.visibility = View.GONE

        progressIndeterminate!!.visibility = View.GONE

        ivIconInfo!!.visibility = View.VISIBLE

        ivIconInfo!!.setImageResource(ColorResources.transparent)
        ivIconInfo!!.setBackgroundResource(DrawableResources.flash_background)

        // The cast succeeds only if flash_background resolves to an animation-list; start() then
        // loops its frames.
        val animation = ivIconInfo!!.background as AnimationDrawable
        animation.start()

        setDescription(TitleTexts.TitleTextKeys.title.text)
    }

    /**
     * Clears every stage-specific change before a new stage is drawn. The icon is hidden, its
     * click listener is removed and the progress views are hidden. Padding is not restored here,
     * so padding set by showPercent or showCameraButton carries over into later stages.
     */
    private fun reset() {
        ivIconInfo!!.visibility = View.INVISIBLE
        ivIconInfo!!.setImageResource(iconId)
        ivIconInfo!!.setBackgroundResource(DrawableResources.white_circle)
        ivIconInfo!!.setOnClickListener(null)
        tvPercent!!.visibility = View.INVISIBLE
        progressIndeterminate!!.visibility = View.INVISIBLE
        progressPercent!!.visibility = View.INVISIBLE
    }

    /**
     * Runs from onAttach, before onCreate, so any values from the arguments replace these.
     */
    private fun setDefault() {
        bottomBarmode = BottomBarMode.PROGRESS
        percent = 0
        maxPercent = 100
        // Reads the front-ID icon attribute from the onboarding theme. getResourceId(0, 0) returns
        // 0 when the attribute is missing.
        val defaultspinner = requireContext().theme.obtainStyledAttributes(
            ThemeStyles.AppTheme_Onboarding,
            intArrayOf(ThemeStyle.IconImages.iconFrontIDImage)
        )
        iconId = defaultspinner.getResourceId(0, 0)

        // Takes the first subtitle of the second entry in that message list. This throws if the
        // list has fewer than two entries.
        description = MessageKey.ErrorKey.documentCheckError.text.toTypedArray()[1].subtitle[0]
    }

    private fun setupVariables() {

    }

    /**
     * Must run before setMode or any show method, because those dereference these fields with !!.
     */
    private fun setupView(view: View) {
        tvGuide = view.findViewById(ViewIds.guide_text)
        ivIconInfo = view.findViewById(ViewIds.icon_info)
        tvPercent = view.findViewById(ViewIds.percent)
        progressIndeterminate = view.findViewById(ViewIds.progresss_info)
        progressPercent = view.findViewById(ViewIds.progresss_percent_bar)
    }

    /**
     * Only this stage registers the fragment as the icon's click listener, which makes the icon
     * act as a camera button. reset removes the listener again on the next stage change.
     */
    private fun showCameraButton() {

        //Set image and background image for camera button
        ivIconInfo!!.setImageResource(DrawableResources.ic_camera)
        ivIconInfo!!.setBackgroundResource(DrawableResources.primary_circle)
        ivIconInfo!!.visibility = View.VISIBLE
        ivIconInfo!!.setOnClickListener(this)
        // Set padding 0 for camera button
        ivIconInfo!!.setPadding(0, 0, 0, 0)
        setDescription(ImageStep.front.text)
    }



    /**
     * If resolving the theme icon fails, the error is logged and the spinner stays visible with
     * the icon still hidden by reset.
     */
    private fun showDocumentBack() {
        progressIndeterminate!!.visibility = View.VISIBLE
        progressIndeterminate!!.setColor(ColorResources.colorPrimary,false)
        try {

            //Set image and background image for ID image in Bottom Bar
            val iconDocumentBack =  requireContext().theme.obtainStyledAttributes(ThemeStyles.AppTheme_Onboarding,
                intArrayOf(ThemeAttrs.iconDocumentBack))

            // Resource id 0 here (attribute missing) leaves the image empty.
            ivIconInfo!!.setImageResource(iconDocumentBack.getResourceId(0,0))

            ivIconInfo!!.setBackgroundResource(DrawableResources.white_circle)
            ivIconInfo!!.visibility = View.VISIBLE

            setDescription(ImageStep.reverse.text)

        } catch(e : Exception ) {
            Log.e("error",e.toString())
        }

    }

    private fun showFinishCheck() {

        //Set image and background image for correct image in Bottom Bar
        ivIconInfo!!.setImageResource(ThemeStyle.IconImages.tickImage)
        ivIconInfo!!.setBackgroundResource(DrawableResources.green_circle)
        ivIconInfo!!.visibility = View.VISIBLE

        setDescription(ImageStep.success.text)
    }


    /**
     * Unlike showDocumentBack and showSelfie, this method has no try/catch, so a failure while
     * reading the theme attribute propagates to setMode.
     */
    private fun showIndeterminate() {

        //Show indeterminate progress in Bottom Bar
        progressIndeterminate!!.visibility = View.VISIBLE
        progressIndeterminate!!.setColor(ColorResources.colorPrimary,false)

        //Set image and background image for ID image in Bottom Bar
        val statement =  requireContext().theme.obtainStyledAttributes(ThemeStyles.AppTheme_Onboarding,
            intArrayOf(ThemeAttrs.iconDocumentFront))
        ivIconInfo!!.setImageResource(statement.getResourceId(0,0))

        ivIconInfo!!.setBackgroundResource(DrawableResources.white_circle)

        ivIconInfo!!.visibility = View.VISIBLE

        setDescription(ImageStep.upload.text)

    }

    /**
     * Back-side variant of the yellow-circle intermediate state; it differs from
     * showIntermediateCheckFront only in its text.
     */
    private fun showIntermediateCheckBack() {
        //Set image and background image for correct image in Bottom Bar
        ivIconInfo!!.setImageResource(ThemeStyle.IconImages.tickImage)
        ivIconInfo!!.setBackgroundResource(DrawableResources.yellow_circle)
        ivIconInfo!!.visibility = View.VISIBLE

        setDescription(ImageStep.reverseFinished.text)
    }

    private fun showIntermediateCheckFront() {
        //Set image and background image for correct image in Bottom Bar
        ivIconInfo!!.setImageResource(ThemeStyle.IconImages.tickImage)
        ivIconInfo!!.setBackgroundResource(DrawableResources.yellow_circle)
        ivIconInfo!!.visibility = View.VISIBLE

        setDescription(ImageStep.frontFinished.text)
    }

    /**
     * Sets the upload icon with a spinner. The percent text stays GONE here, and updatePercent
     * fills progressPercent only while this stage is active.
     */
    private fun showPercent() {
        tvPercent!!.visibility = View.GONE
        progressIndeterminate!!.visibility = View.VISIBLE
        progressIndeterminate!!.setColor(ColorResources.colorPrimary,false)
        ivIconInfo!!.visibility = View.VISIBLE
        //Set image and background image for upload image in Bottom Bar
        ivIconInfo!!.setImageResource(DrawableResources.ic_uploader_document)
        ivIconInfo!!.setBackgroundResource(DrawableResources.white_circle)
        // Set padding 40px for upload image
        ivIconInfo!!.setPadding(40,40,40,40)

        setDescription(ImageStep.upload.text)
    }

    /**
     * Mirrors showDocumentBack, using the selfie theme icon and the upload title text instead.
     */
    private fun showSelfie() {

        progressIndeterminate!!.visibility = View.VISIBLE
        progressIndeterminate!!.setColor(ColorResources.colorPrimary,false)
        try {

            //Set image and background image for Selfie image in Bottom Bar
            val statement =  requireContext().theme.obtainStyledAttributes(ThemeStyles.AppTheme_Onboarding,
                intArrayOf(ThemeAttrs.iconSelfieImage))

            ivIconInfo!!.setImageResource(statement.getResourceId(0,0))

            ivIconInfo!!.setBackgroundResource(DrawableResources.white_circle)

            ivIconInfo!!.visibility = View.VISIBLE

            setDescription(UploadTexts.UploadTextKeys.title.text)
        } catch(e : Exception ) {
            Log.e("error",e.toString())
        }
    }



    companion object {

        /**
         * Runs once when the companion is first initialised, so vector drawables from resources
         * are enabled before any instance inflates its layout.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment BottomBarFragment.
         */
        fun newInstance(mode: BottomBarMode?, item: BottomBarItem?): BottomBarFragment {
            val fragment = BottomBarFragment()
            val args = Bundle()
            // Both values go in through Serializable, so the two entity types must implement it.
            // onCreate reads them back under the same keys.
            args.putSerializable("mode", mode)
            args.putSerializable("item", item)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // setDefault is called only for a host that implements the interface, which also supplies
        // maxPercent and the default icon.
        if (context is OnCameraButtonClickListener) {
            listener = context
            setDefault()
        }
    }

    /**
     * The click listener is set only in showCameraButton, so this fires only in the PHOTO stage.
     */
    override fun onClick(view: View) {
        when (view.id) {
            ViewIds.icon_info -> listener?.onCameraButtonClick()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // When arguments exist, both keys must hold non-null values, because the unsafe casts
            // throw on null.
            bottomBarmode = requireArguments().getSerializable("mode") as BottomBarMode
            val item = requireArguments().getSerializable("item") as BottomBarItem
            iconId = item.iconId
            description = item.description
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(LayoutResources.fragment_bottom_info_bar, container, false)
        // Views are bound first, and then the stage from setDefault or the arguments is applied.
        // Without this order, setMode would hit null views.
        view?.let {
            setupVariables()
            setupView(it)
            setMode(bottomBarmode)
            return it
        }
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    }

    /**
     * Stores the text and writes it to the guide view, so it must run after setupView.
     */
    fun setDescription(description: String?) {
        this.description = description
        tvGuide!!.text = description
    }

    /**
     * Resolves a string resource id through getString, which requires the fragment to be attached.
     */
    fun setDescription(description: Int) {
        setDescription(getString(description))
    }

    val mode: BottomBarMode?
        get() = bottomBarmode

    /**
     * A null stage leaves the bar unchanged. Otherwise reset runs first and the stored description
     * is shown. The matching show method then usually overwrites that text, and stages outside the
     * list keep it.
     */
    fun setMode(mode: BottomBarMode?) {
        if (mode != null) {
            reset()
            tvGuide!!.text = description
            bottomBarmode = mode
            when (mode) {
                BottomBarMode.PHOTO -> showCameraButton()
                BottomBarMode.PROGRESS -> showIndeterminate()
                BottomBarMode.PERCENT -> showPercent()
                BottomBarMode.PROCESSING_FRONT -> showIntermediateCheckFront()
                BottomBarMode.PROCESSING_BACK -> showIntermediateCheckBack()
                BottomBarMode.CHECK -> showFinishCheck()
                BottomBarMode.REC -> rec()
                BottomBarMode.SELFIE -> showSelfie()
                BottomBarMode.DOCUMENT_BACK -> showDocumentBack()
                else -> {
                }
            }
        }
    }

    /**
     * The icon is reloaded only when the id changes. The text is rewritten when item.description
     * is not the same reference as the stored description. A null item is ignored.
     */
    fun updateItem(item: BottomBarItem?) {
        if (item != null) {
            if (item.iconId != iconId) {
                iconId = item.iconId
                ivIconInfo!!.setImageResource(iconId)
                ivIconInfo!!.setBackgroundResource(DrawableResources.white_circle)
            }

            if (item.description !== description) {
                description = item.description
                tvGuide!!.text = item.description
            }
        }
    }

    /**
     * Calls outside the PERCENT stage are ignored. For example, with percent 42 and maxPercent
     * 100, the bar shows 42 of 100 and the text reads "42%".
     */
    fun updatePercent(percent: Int) {
        if (bottomBarmode == BottomBarMode.PERCENT) {
            this.percent = percent
            progressPercent!!.max = maxPercent
            progressPercent!!.progress = this.percent
            tvPercent!!.text = String.format("%s%%", this.percent.toString())
        }
    }
}
