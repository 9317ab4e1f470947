/*
 * Open base for both event tabs' adapters; the subclasses only turn their listener into the click
 * callback, while binding and list handling live here.
 */
package com.seldaZa.view.adapter.eventsAdapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.seldaZa.R
import com.seldaZa.controller.retrofit.retrofitModel.events.event.EventList
import com.seldaZa.controller.utils.Utils

import java.util.ArrayList

/**
 * Rows of an events tab (UpcomingAdapter, PastAdapter): name, date and attendee count; a tap goes to
 * [mOnItemClick] with the row position.
 */
open class EventRowAdapter(private val mActivity: FragmentActivity, private val mOnItemClick: (Int) -> Unit) :
    RecyclerView.Adapter<EventRowAdapter.ViewHolder>() {

    /**
     * Starts empty, so the tab shows no rows until notifyArraylist is called.
     */
    private var mArrayList: ArrayList<EventList> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_event, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mModel = mArrayList[position]
        holder.mEventName.text = mModel.name ?: ""
        // A missing date shows as empty text instead of being passed to Utils.dateFormatter.
        holder.mEventDate.text = mModel.date?.let { Utils.dateFormatter(it) } ?: ""
        // A missing count is shown as 0 through the ev_going_count string.
        holder.mGoingCount.text = mActivity.getString(R.string.ev_going_count, mModel.attendeesCnt ?: 0)
        // The position is the one at bind time; the listener is set again on every bind, so a
        // recycled row reports its current position.
        holder.mEventLay.setOnClickListener {
            mOnItemClick(position)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mEventLay: LinearLayout = itemView.findViewById(R.id.mEventLay)
        val mEventName: TextView = itemView.findViewById(R.id.mEventName)
        val mEventDate: TextView = itemView.findViewById(R.id.mEventDate)
        val mGoingCount: TextView = itemView.findViewById(R.id.mGoingCount)
    }

    /*-------------------------------------------> Update Array list <-----------------------------------------*/
    fun notifyArraylist(mList: ArrayList<EventList>) {
        // The fragment passes its own list each time, so it is kept as it is (not cleared).
        mArrayList = mList
        // Redraws every row, since the new list may differ in size and order from the last one.
        notifyDataSetChanged()
    }
}
