package stepsguide

import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.flow.FlowStepInfo
import app.steps.ObStep

/**
 * List of the steps of the flow shown on the start/end instructions (icon and title of each step)
 */
class StepsAdapter(private val steps: List<FlowStepInfo.StepItem>, private val currentStep: ObStep.StepType?) :
    RecyclerView.Adapter<StepsAdapter.StepViewHolder>() {

    class StepViewHolder(row: LinearLayout, val icon: ImageView, val title: TextView) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepViewHolder {
        val context = parent.context
        val padding = (8 * context.resources.displayMetrics.density).toInt()
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding(padding, padding, padding, padding)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val icon = ImageView(context)
        val size = (32 * context.resources.displayMetrics.density).toInt()
        row.addView(icon, LinearLayout.LayoutParams(size, size))
        val title = TextView(context)
        title.setPadding(padding * 2, 0, 0, 0)
        row.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        return StepViewHolder(row, icon, title)
    }

    override fun onBindViewHolder(holder: StepViewHolder, position: Int) {
        val step = steps[position]
        if (step.drawable != 0) holder.icon.setImageResource(step.drawable)
        holder.title.text = step.titleRow
        holder.title.setTypeface(null, if (step.stepType == currentStep) Typeface.BOLD else Typeface.NORMAL)
    }

    override fun getItemCount(): Int = steps.size
}
