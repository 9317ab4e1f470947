/*
 * Binds each OtherUserProfileModel to one row of directory_personal_info_rv_layout: the drawable
 * goes into the icon, title into the label and titleValue into the value text. The list is a val
 * shared with OtherUserProfileActivity, which fills it and notifies. The adapter itself never
 * changes the list.
 */
package com.seldaZa.view.adapter.otherUserProfileAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seldaZa.R
import com.seldaZa.model.chatModel.OtherUserProfileModel
import com.seldaZa.view.activities.home.profile.OtherUserProfileActivity

import java.util.ArrayList

/**
 * Rows of icon, label and value of another member's profile; the activity fills the same list and
 * notifies.
 */
class OtherUserProfileAdapter(
    private val mActivity: OtherUserProfileActivity,
    private val mArrayList: ArrayList<OtherUserProfileModel>
) : RecyclerView.Adapter<OtherUserProfileAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.directory_personal_info_rv_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mModel = mArrayList[position]
        // If image is null, setImageDrawable(null) clears the icon, so a recycled row shows none
        // rather than the previous one.
        holder.ivDetailInfoItems.setImageDrawable(mModel.image)
        holder.tvDetailInfoItems.text = mModel.title
        // A null value shows as empty, so a recycled holder never keeps the previous row's text.
        holder.mPhoneText.text = mModel.titleValue ?: ""
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvDetailInfoItems: TextView = view.findViewById(R.id.tvDetailInfoItems)
        var mPhoneText: TextView = view.findViewById(R.id.mPhoneText)
        val ivDetailInfoItems: ImageView = view.findViewById(R.id.ivDetailInfoItems)
    }
}
