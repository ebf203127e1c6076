/*
 * Shows a swipeable series of animated NFC reading instructions for an ID card or a passport, with
 * a row of dot indicators under it. The document type is written into the arguments by newInstance
 * and read back in onCreate, and onAttach supplies ID as the default before that. onCreateView
 * then runs setupView, which builds the pages with getItems, hands them to
 * InstructionsPagerAdapter with this fragment as its listener and creates one dot per page. The
 * adapter reports finished animations through onVideofinish, which moves the pager forward and
 * wraps to the first page after the last.
 */
package com.zenmeto.onboarding.nfc.view.fragments

import adapters.InstructionsPagerAdapter
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import ui.style.IdAnimations
import ui.style.PassportAnimations
import com.zenmeto.onboarding.commons.entity.BitmapUtils
import com.zenmeto.onboarding.commons.entity.ResourceHelper
import app.nfc.document.DocumentType
import app.nfc.document.InstructionItem
import resources.AttrIds
import resources.DrawableIds
import app.resources2.LayoutResources
import app.resources2.ViewIds
import app.model.InstructionStrings

class NfcInstructionsFragment : Fragment(), InstructionsPagerAdapter.InstructionsPagerListener {
    /**
     * Chosen document type: set to ID in onAttach, then replaced in onCreate by the arguments'
     * value whenever arguments exist.
     */
    private var mode: DocumentType? = null
    private var vpInstructions: ViewPager? = null
    private var llPoints: LinearLayout? = null
    /**
     * Holds one less than the page index onVideofinish will accept next, so the starting value of
     * -1 means the first accepted finish is for page 0.
     */
    private var videoPosition = -1

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This is the default for a fragment without arguments; onCreate runs after onAttach and
        // overrides it.
        mode = DocumentType.ID
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Reads back the value that newInstance stored under the same "mode" key.
            mode = arguments!!.getSerializable("mode") as DocumentType
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(LayoutResources.fragment_nfc_instructions, container, false)
        if (rootView != null) {
            // setupView must run first, because it is where vpInstructions and llPoints are looked
            // up and the pages and dots are built.
            setupView(rootView)
            setupTexts(rootView)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {}
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    }

    /**
     * Builds the instruction pages (animation and text) shown for the given mode
     */
    private fun getItems(mode: DocumentType?): ArrayList<InstructionItem> {
        val items = ArrayList<InstructionItem>()
        // A null mode, or any type other than ID and PASSPORT, leaves the list empty.
        if (mode != null) {
            when (mode) {
                // ID gives five pages, each pairing an animation URI resolved from the app
                // resources with its instruction text, in display order.
                DocumentType.ID -> {
                    items.add(InstructionItem(ResourceHelper.getUri(activity!!, IdAnimations.animation1),
                            InstructionStrings.IdInstructionStrings.text1.text))
                    items.add(InstructionItem(ResourceHelper.getUri(activity!!, IdAnimations.animation2),
                            InstructionStrings.IdInstructionStrings.text2.text))
                    items.add(InstructionItem(ResourceHelper.getUri(activity!!, IdAnimations.animation3),
                            InstructionStrings.IdInstructionStrings.text3.text))
                    items.add(InstructionItem(ResourceHelper.getUri(activity!!, IdAnimations.animation4),
                            InstructionStrings.IdInstructionStrings.text4.text))
                    items.add(InstructionItem(ResourceHelper.getUri(activity!!, IdAnimations.animation5),
                            InstructionStrings.IdInstructionStrings.text5.text))
                }
                // PASSPORT gives six pages built the same way.
                DocumentType.PASSPORT -> {
                    items.add(InstructionItem(ResourceHelper.getUri(activity!!, PassportAnimations.animation1),
                            InstructionStrings.PassportInstructionStrings.text1.text))
                    items.add(InstructionItem(ResourceHelper.getUri(activity!!, PassportAnimations.animation2),
                            InstructionStrings.PassportInstructionStrings.text2.text))
                    items.add(InstructionItem(ResourceHelper.getUri(activity!!, PassportAnimations.animation3),
                            InstructionStrings.PassportInstructionStrings.text3.text))
                    items.add(InstructionItem(ResourceHelper.getUri(activity!!, PassportAnimations.animation4),
                            InstructionStrings.PassportInstructionStrings.text4.text))
                    items.add(InstructionItem(ResourceHelper.getUri(activity!!, PassportAnimations.animation5),
                            InstructionStrings.PassportInstructionStrings.text5.text))
                    items.add(InstructionItem(ResourceHelper.getUri(activity!!, PassportAnimations.animation6),
                            InstructionStrings.PassportInstructionStrings.text6.text))
                }
                else -> {
                }
            }
        }
        return items
    }

    private fun getPointEnable(): Drawable? {
        // When the enabled circle is found, it is recoloured with the theme's colorPrimary
        // attribute so the active dot follows the app theme; otherwise the same resource is
        // requested again and returned unchanged.
        val drawable = ContextCompat.getDrawable(activity!!, DrawableIds.viewpager_circle_enable) as GradientDrawable?
        return if (drawable != null) {
            drawable.setColor(ResourceHelper.getColorAttribute(activity!!, AttrIds.colorPrimary))
            drawable
        } else {
            ContextCompat.getDrawable(activity!!, DrawableIds.viewpager_circle_enable)
        }
    }

    private fun getPointDisable(): Drawable? {
        // Inactive dots use a separate circle resource that is not recoloured.
        return ContextCompat.getDrawable(activity!!, DrawableIds.viewpager_circle)
    }

    private fun getPointViews(size: Int): ArrayList<View> {
        // Clearing first keeps the row at exactly one dot per page when the view is built again.
        llPoints!!.removeAllViews()
        val points = ArrayList<View>()
        val context = activity
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var id = 1
        for (i in 0 until size) {
            val rootView = inflater.inflate(LayoutResources.view_point, null)
            // Ids run 1, 2, 3 and so on, so each dot view in the row gets a distinct id.
            rootView.id = id++
            val frameLayout = FrameLayout(context)
            // Each dot sits in a square frame 21 dp wide with a 10 dp right margin, both converted
            // to pixels through BitmapUtils.
            val length = BitmapUtils.convertDpToPixel(21f, context).toInt()
            val layoutParams = FrameLayout.LayoutParams(length, length)
            layoutParams.rightMargin = BitmapUtils.convertDpToPixel(10f, context).toInt()
            frameLayout.layoutParams = layoutParams
            frameLayout.addView(rootView)
            // The inner inflated view is returned rather than its frame, so callers can set the
            // dot's background directly.
            points.add(rootView)
            llPoints!!.addView(frameLayout)
        }
        return points
    }

    private fun setupTexts(rootView: View) {
        val tvTitle = rootView.findViewById<AppCompatTextView>(ViewIds.tv_instructions)!!
        tvTitle.text = InstructionStrings.title.text
    }

    private fun setupView(rootView: View) {
        vpInstructions = rootView.findViewById(ViewIds.vp_instructions)
        llPoints = rootView.findViewById(ViewIds.ll_points)
        // Items are built once here, and their count decides how many dots are created.
        val items = getItems(mode)
        if (vpInstructions != null) {
            // Passing this fragment as the listener is how finished animations reach
            // onVideofinish.
            val adapter = InstructionsPagerAdapter(activity!!, items, this@NfcInstructionsFragment)
            vpInstructions?.adapter = adapter
        }

        val points = getPointViews(items.size)
        // Every dot starts inactive and only the first is then marked active, matching the pager's
        // initial page 0.
        for (pointView in points) {
            pointView.background = getPointDisable()
        }
        points[0].background = getPointEnable()
        vpInstructions?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Resets every dot and then highlights the selected one, so exactly one dot is active
            // after each page change, whether it came from a swipe or from onVideofinish.
            override fun onPageSelected(position: Int) {
                for (pointView in points) {
                    pointView.background = getPointDisable()
                }
                points[position].background = getPointEnable()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    override fun onVideofinish(position: Int) {
        // Increment position when video finish
        if (vpInstructions != null && position == videoPosition + 1) {
            // The modulo wraps the pager. With five ID pages, on page 4 (4 + 1) % 5 gives 0 and
            // videoPosition becomes -1, so the next accepted finish is again for page 0. From page
            // 1 the result is 2 and videoPosition becomes 1.
            val newPosition = (vpInstructions!!.currentItem + 1) % vpInstructions!!.adapter!!.count
            videoPosition = newPosition - 1
            vpInstructions!!.currentItem = newPosition
        }
    }

    companion object {
        init {
            // Runs when the class is initialised, which happens before any instance inflates its
            // layout, and lets AppCompat views load vector drawables from resources.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        /**
         * Stores the mode in the arguments Bundle, which the system keeps when it recreates the
         * fragment; onCreate reads it back.
         */
        fun newInstance(mode: DocumentType?): NfcInstructionsFragment {
            val fragment = NfcInstructionsFragment()
            val args = Bundle()
            args.putSerializable("mode", mode)
            fragment.arguments = args
            return fragment
        }
    }
}
