package com.seldaZa.view.adapter.homeAdapters.chatAdapter.oneToOneChatAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seldaZa.R
import com.seldaZa.controller.utils.Utils
import com.seldaZa.model.chatModel.ChatModel
import com.seldaZa.view.dialogs.chat.AttachmentDialog

import java.util.ArrayList

/**
 * Messages of one conversation, oldest first: sender, time, text or image (a tap views it).
 */
class OneToOneChatAdapter(
    private val mArrayList: ArrayList<ChatModel>,
    private val attachmentDialog: AttachmentDialog?
) : RecyclerView.Adapter<OneToOneChatAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_group_chat, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mModel = mArrayList[position]
        holder.mSenderText.text = textOf(mModel.senderName)
        holder.mTimeText.text = Utils.getTime(textOf(mModel.createdAt))

        val message = textOf(mModel.message)
        holder.mMessageText.text = message
        holder.mMessageText.visibility = if (message != "") View.VISIBLE else View.GONE

        if (mModel.type == "attachment") {
            holder.mImage.visibility = View.VISIBLE
            holder.mImage.setOnClickListener {
                try {
                    attachmentDialog?.viewAttachment(textOf(mModel.attachment))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            holder.mImage.visibility = View.GONE
            holder.mImage.setOnClickListener(null)
        }
        holder.mReplyCountText.visibility = View.GONE
    }

    /** The service fills the text fields with toString(), so a missing value arrives as "null". */
    private fun textOf(value: String?): String {
        return if (value == null || value == "null") "" else value
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mSenderText: TextView = itemView.findViewById(R.id.mChatSenderText)
        var mTimeText: TextView = itemView.findViewById(R.id.mChatTimeText)
        var mMessageText: TextView = itemView.findViewById(R.id.mChatMessageText)
        var mImage: ImageView = itemView.findViewById(R.id.mChatImage)
        var mReplyCountText: TextView = itemView.findViewById(R.id.mChatReplyCountText)
    }
}
