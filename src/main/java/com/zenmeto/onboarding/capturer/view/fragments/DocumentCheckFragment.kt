package com.zenmeto.onboarding.capturer.view.fragments

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import strings.PreviewStrings

/**
 * Shows the captured document so the user accepts it (it is then uploaded, with its progress here) or
 * captures it again
 */
class DocumentCheckFragment : Fragment() {

    interface DocumentCheckListener {
        fun onDocumentAccepted()
        fun onDocumentCancelled()
    }

    private var listener: DocumentCheckListener? = null
    private var document: Bitmap? = null
    private var progressBar: ProgressBar? = null
    private var buttons: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the framework: its listener and document are gone, so the capture under it is shown again
        if (listener == null) parentFragmentManager.popBackStack()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val padding = (16 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER
        root.setPadding(padding, padding, padding, padding)
        root.setBackgroundColor(Color.WHITE)
        root.isClickable = true

        val title = TextView(context)
        title.text = PreviewStrings.title.text
        title.gravity = Gravity.CENTER
        title.setPadding(0, 0, 0, padding)
        root.addView(title)

        val image = ImageView(context)
        image.adjustViewBounds = true
        image.setImageBitmap(document)
        root.addView(image, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val progress = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        progress.max = 100
        progress.visibility = View.GONE
        root.addView(progress, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        progressBar = progress

        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.setPadding(0, padding, 0, 0)
        val retry = Button(context)
        retry.text = PreviewStrings.PreviewButtons.retry.text
        retry.setOnClickListener { listener?.onDocumentCancelled() }
        row.addView(retry, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val ok = Button(context)
        ok.text = PreviewStrings.PreviewButtons.ok.text
        ok.setOnClickListener {
            row.visibility = View.GONE
            progress.visibility = View.VISIBLE
            listener?.onDocumentAccepted()
        }
        row.addView(ok, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(row)
        buttons = row
        return root
    }

    /**
     * Upload progress of the accepted document
     */
    fun setProgress(percent: Int) {
        activity?.runOnUiThread {
            buttons?.visibility = View.GONE
            progressBar?.visibility = View.VISIBLE
            progressBar?.progress = percent
        }
    }

    companion object {
        val TAG: String = DocumentCheckFragment::class.java.simpleName

        fun newInstance(listener: DocumentCheckListener, document: Bitmap): DocumentCheckFragment {
            val fragment = DocumentCheckFragment()
            fragment.listener = listener
            fragment.document = document
            return fragment
        }
    }
}
