/*
 * Binds attendee cells, each with a name and a profile picture loaded from the user image base
 * URL, using a list the owning screen hands over through notifyArraylist.
 */
package com.seldaZa.view.adapter.eventsAdapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seldaZa.R
import com.seldaZa.controller.retrofit.retrofitClientUtils.ApiUtils
import com.seldaZa.controller.retrofit.retrofitModel.events.eventAttendiesList.DataItem
import com.seldaZa.controller.utils.Utils

import java.util.ArrayList

/**
 * Cells of the attendees grid (event detail and all attendees): picture and name.
 */
class AttendeesUserAdapter(private val mActivity: Activity) :
    RecyclerView.Adapter<AttendeesUserAdapter.ViewHolder>() {

    /**
     * Kept untyped because callers pass the raw list from the service; each item is cast to
     * DataItem at bind time.
     */
    private var mArrayList: ArrayList<*> = ArrayList<DataItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_attendee, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An item that is not a DataItem binds as a blank name with the placeholder picture.
        val mModel = mArrayList[position] as? DataItem
        holder.mAttendeeName.text = mModel?.name ?: ""
        // The placeholder shows until (and unless) the member's picture loads.
        holder.mAttendeeImage.setImageResource(R.drawable.ev_user_placeholder)
        // The URL is the base URL followed by the stored file name; a null or empty name loads
        // nothing, so the placeholder stays.
        val image = mModel?.profileImage
        if (!image.isNullOrEmpty()) {
            Utils.getImageLoader()?.displayImage(ApiUtils.BASE_USER_IMAGE_URL + image,
                holder.mAttendeeImage, Utils.imgDisplayOptions)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mAttendeeImage: ImageView = itemView.findViewById(R.id.mAttendeeImage)
        val mAttendeeName: TextView = itemView.findViewById(R.id.mAttendeeName)
    }

    /*-------------------------------------------> Update Array list <-----------------------------------------*/
    fun notifyArraylist(list: ArrayList<*>) {
        // The given list is kept by reference, so the caller's list and the adapter's are the same
        // object.
        mArrayList = list
        notifyDataSetChanged()
    }
}
