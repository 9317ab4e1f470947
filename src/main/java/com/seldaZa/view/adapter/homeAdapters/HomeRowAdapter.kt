package com.seldaZa.view.adapter.homeAdapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seldaZa.R

import java.util.ArrayList

/**
 * One plain row (a title and an optional second line) for the lists on the member and guest
 * homes. The adapter reads the list it was given, so callers add to that list and call
 * notifyDataSetChanged.
 */
class HomeRowAdapter<T>(
    private var mArrayList: ArrayList<T>,
    private val mTitle: (T) -> String?,
    private val mSubTitle: ((T) -> String?)?,
    private val mRowClick: ((T) -> Unit)?
) : RecyclerView.Adapter<HomeRowAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_home_row, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mModel = mArrayList[position]
        // A null title shows as empty text.
        holder.mRowText.text = mTitle(mModel)

        val mSub = mSubTitle?.invoke(mModel)
        // Rows are recycled, so visibility is set both ways. A null mSubTitle hides the second
        // line on every row.
        if (mSub.isNullOrEmpty()) {
            holder.mRowSubText.visibility = View.GONE
        } else {
            holder.mRowSubText.visibility = View.VISIBLE
            holder.mRowSubText.text = mSub
        }

        holder.itemView.setOnClickListener {
            // Without mRowClick the row still takes taps, but they do nothing.
            mRowClick?.invoke(mModel)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mRowText: TextView = itemView.findViewById(R.id.mRowText)
        var mRowSubText: TextView = itemView.findViewById(R.id.mRowSubText)
    }
}
