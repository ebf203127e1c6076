package adapters

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.viewpager.widget.PagerAdapter
import app.nfc.document.InstructionItem

/**
 * Pages of the NFC instructions: each plays its animation once and shows its text; the listener is told
 * when an animation ends so the next page can be shown
 */
class InstructionsPagerAdapter(
    private val context: Context,
    private val items: ArrayList<InstructionItem>,
    private val listener: InstructionsPagerListener
) : PagerAdapter() {

    interface InstructionsPagerListener {
        fun onVideofinish(position: Int)
    }

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = items[position]
        val page = LinearLayout(context)
        page.orientation = LinearLayout.VERTICAL
        page.gravity = Gravity.CENTER_HORIZONTAL
        val video = VideoView(context)
        video.setVideoURI(item.uri)
        video.setOnPreparedListener { it.isLooping = false }
        video.setOnCompletionListener { listener.onVideofinish(position) }
        page.addView(video, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val text = TextView(context)
        text.text = item.text
        text.gravity = Gravity.CENTER
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        text.setPadding(padding, padding, padding, padding)
        page.addView(text, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        container.addView(page)
        return page
    }

    private var primary: Any? = null

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        if (`object` === primary) return
        ((primary as? ViewGroup)?.getChildAt(0) as? VideoView)?.pause()
        primary = `object`
        ((`object` as? ViewGroup)?.getChildAt(0) as? VideoView)?.start()
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
