/*
 * Feeds a RecyclerView with one row per LabelTexts entry, each row showing that entry's title,
 * subtitle and description. onCreateViewHolder inflates the row layout and looks up its three text
 * views once, and onBindViewHolder then fills those views for the item at the given position.
 */
package com.zenmeto.onboarding.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenmeto.onboarding.R
import app.text.LabelTexts

class InstructionsAdapter(context: Context, private val listDataInfo: List<LabelTexts>) :
    RecyclerView.Adapter<InstructionsAdapter.InfoViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    var context: Context

    override fun getItemCount(): Int {
        return listDataInfo.size
    }

    override fun onBindViewHolder(holder: InfoViewHolder, position: Int) {
        val item = listDataInfo[position]
        // Each field is shown only when it is non-null and non-empty. The GONE branch is needed
        // because holders are reused, so a row without a title would otherwise keep the previous
        // item's visible title.
        if (null != item.title && item.title?.isNotEmpty()!!) {
            holder.tvTitle.text = item.title
            holder.tvTitle.visibility = View.VISIBLE
        } else
            holder.tvTitle.visibility = View.GONE

        if (null != item.subtitle && item.subtitle?.isNotEmpty()!!) {
            holder.tvSubtitle.text = item.subtitle
            holder.tvSubtitle.visibility = View.VISIBLE
        } else
            holder.tvSubtitle.visibility = View.GONE

        if (null != item.description && item.description
                ?.isNotEmpty()!!
        ) {
            holder.tvDescription.text = item.description
            holder.tvDescription.visibility = View.VISIBLE
        } else
            holder.tvDescription.visibility = View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoViewHolder {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        val view: View = mInflater.inflate(R.layout.recycler_data_info, parent, false)
        return InfoViewHolder(view)
    }

    /**
     * The view lookups run once per holder, not on every bind.
     */
    inner class InfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView = itemView.findViewById(R.id.tv_title_info_data)!!
        var tvSubtitle: TextView = itemView.findViewById(R.id.tv_subtitle_info_data)!!
        var tvDescription: TextView = itemView.findViewById(R.id.tv_description_info_data)!!

    }

    // data is passed into the constructor
    init {
        this.context = context
    }
}
