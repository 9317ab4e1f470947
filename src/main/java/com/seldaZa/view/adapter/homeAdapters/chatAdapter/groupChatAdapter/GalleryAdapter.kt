/*
 * Fills a grid of group-chat attachment cells from a list that notifyArraylist replaces as a
 * whole, followed by a full redraw. Binding sets no bitmap. It only puts the attachment's name
 * into the cell's content description and wires a tap that passes that same name to
 * AttachmentDialog.viewAttachment.
 */
package com.seldaZa.view.adapter.homeAdapters.chatAdapter.groupChatAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.seldaZa.R
import com.seldaZa.controller.retrofit.retrofitModel.chat.groupChat.galllery.AttachmentModel
import com.seldaZa.view.dialogs.chat.AttachmentDialog

import java.util.ArrayList

/**
 * Grid cells of the group chat's attachments; a tap opens the image viewer for that file name.
 */
class GalleryAdapter(
    private val mActivity: FragmentActivity?,
    private val attachmentDialog: AttachmentDialog?
) : RecyclerView.Adapter<GalleryAdapter.ViewHolder>() {

    /**
     * Starts empty, so the grid shows nothing until notifyArraylist is called. The field is then
     * pointed at the caller's list, and nothing is copied into it.
     */
    private var mArrayList = ArrayList<AttachmentModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_gallery, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mModel = mArrayList[position]
        // If attachment is null, toString() yields the text "null". That text then becomes both
        // the cell's description and the name sent to the dialog.
        val name = mModel.attachment.toString()
        // The tests identify a cell's file by this description, for example "gala-2023.jpg".
        holder.mImage.contentDescription = name
        holder.mImage.setOnClickListener {
            // Any exception thrown by the dialog is printed and swallowed, so a failed view leaves
            // the grid as it was.
            try {
                attachmentDialog?.viewAttachment(name)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mImage: ImageView = itemView.findViewById(R.id.mGalleryImage)
    }

    /*-------------------------------------------> Update Array list <-----------------------------------------*/
    fun notifyArraylist(mList: ArrayList<AttachmentModel>) {
        mArrayList = mList
        // Every cell is rebound, because the new list may differ from the old one at any position.
        notifyDataSetChanged()
    }
}
