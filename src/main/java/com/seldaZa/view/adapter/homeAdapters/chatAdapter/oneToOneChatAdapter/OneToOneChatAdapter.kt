/*
 * Shows a conversation's ChatModel messages using GroupChatAdapter's row layout, ViewHolder and
 * bindMessage, so a message renders the same way in both chat screens. The list is held as a val
 * and no update method exists. Changes therefore appear only after the caller edits that same list
 * and notifies this adapter.
 */
package com.seldaZa.view.adapter.homeAdapters.chatAdapter.oneToOneChatAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.seldaZa.R
import com.seldaZa.model.chatModel.ChatModel
import com.seldaZa.view.adapter.homeAdapters.chatAdapter.groupChatAdapter.GroupChatAdapter
import com.seldaZa.view.dialogs.chat.AttachmentDialog

import java.util.ArrayList

/**
 * Messages of one conversation, oldest first, in the group chat's rows: sender, time, text or
 * image (a tap views it).
 */
class OneToOneChatAdapter(
    private val mArrayList: ArrayList<ChatModel>,
    private val attachmentDialog: AttachmentDialog?
) : RecyclerView.Adapter<GroupChatAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupChatAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_group_chat, parent, false)
        return GroupChatAdapter.ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: GroupChatAdapter.ViewHolder, position: Int) {
        val mModel = mArrayList[position]
        GroupChatAdapter.bindMessage(
            holder, mModel.senderName, mModel.createdAt, mModel.message, mModel.type, mModel.attachment, attachmentDialog
        )
        // bindMessage leaves the reply count alone, so it is hidden on every bind; a conversation
        // message has no replies to count.
        holder.mReplyCountText.visibility = View.GONE
    }
}
