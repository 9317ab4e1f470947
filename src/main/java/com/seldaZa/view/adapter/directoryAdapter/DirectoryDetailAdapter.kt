/*
 * Shows a fixed list of directory details, each row pairing an icon with a label and a value. Rows
 * are inflated from one layout and filled directly from the model at the same position.
 */
package com.seldaZa.view.adapter.directoryAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seldaZa.R
import com.seldaZa.model.homeModel.directoryModel.DirectoryRecyclerViewModel

import java.util.ArrayList

class DirectoryDetailAdapter(private val directoryList: ArrayList<DirectoryRecyclerViewModel>) :
    RecyclerView.Adapter<DirectoryDetailAdapter.DirectoryDetailsViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DirectoryDetailsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.directory_personal_info_rv_layout, parent, false)
        return DirectoryDetailsViewHolder(view)

    }

    override fun onBindViewHolder(holder: DirectoryDetailsViewHolder, position: Int) {
        val model = directoryList[position]
        holder.ivDetailInfoItems.setImageDrawable(model.image)
        holder.tvDetailInfoItems.text = model.title
        // The value always goes into the view named for a phone number, whatever the row's title
        // is, so every detail row shows its value in that view.
        holder.mPhoneText.text=model.titleValue
    }

    override fun getItemCount(): Int {
        return directoryList.size
    }

    // List Items Class
    inner class DirectoryDetailsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvDetailInfoItems: TextView = view.findViewById(R.id.tvDetailInfoItems)
        var mPhoneText: TextView = view.findViewById(R.id.mPhoneText)
        val ivDetailInfoItems: ImageView = view.findViewById(R.id.ivDetailInfoItems)
    }
}
