package com.zenmeto.onboarding.commons.view.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.steps.ObStep.StepType
import texts.TipsTexts

/**
 * Tips of the capture step, shown over the camera screen from the help icon of the bottom bar
 */
class HelpFragment : Fragment() {

    interface HelpListener {
        fun onShow()
        fun onDismiss()
    }

    private var listener: HelpListener? = null
    private var stepType: StepType? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is HelpListener) listener = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        stepType = arguments?.getSerializable(STEP_TYPE) as StepType?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val padding = (16 * resources.displayMetrics.density).toInt()
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.setPadding(padding, padding, padding, padding)
        content.setBackgroundColor(Color.WHITE)

        val tips = tips()
        val title = TextView(context)
        title.text = tips.firstOrNull()
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        title.setPadding(0, 0, 0, padding)
        content.addView(title)
        for (tip in tips.drop(1)) {
            if (tip.isEmpty()) continue
            val text = TextView(context)
            text.text = "\u2022 $tip"
            text.setPadding(0, 0, 0, padding / 2)
            content.addView(text)
        }
        val button = Button(context)
        button.text = TipsTexts.button.text
        button.setOnClickListener { dismiss() }
        content.addView(button, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val scroll = ScrollView(context)
        scroll.setBackgroundColor(Color.argb(0x99, 0, 0, 0))
        scroll.isFillViewport = true
        val frame = LinearLayout(context)
        frame.gravity = Gravity.CENTER
        frame.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        scroll.addView(frame)
        scroll.setOnClickListener { dismiss() }
        scroll.visibility = View.GONE
        return scroll
    }

    // Title first, then the tips of the step
    private fun tips(): List<String> = when (stepType) {
        StepType.SELFIE -> TipsTexts.SelfieTips.values().map { it.text }
        StepType.VIDEO_SELFIE -> TipsTexts.VideoSelfieTips.values().map { it.text }
        else -> TipsTexts.DocumentTips.values().map { it.text }
    }

    fun show() {
        view?.visibility = View.VISIBLE
        listener?.onShow()
    }

    private fun dismiss() {
        view?.visibility = View.GONE
        listener?.onDismiss()
    }

    companion object {
        private const val STEP_TYPE = "step_type"

        fun newInstance(stepType: StepType): HelpFragment {
            val fragment = HelpFragment()
            val args = Bundle()
            args.putSerializable(STEP_TYPE, stepType)
            fragment.arguments = args
            return fragment
        }
    }
}
