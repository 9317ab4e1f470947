/*
 * Binds group-chat rows for two screens that share one adapter. The activity's type decides
 * whether every row or only row 0 shows a reply count, and whether tapping that count opens the
 * replies screen. The message part (sender, time, text, image and its tap) sits in the companion's
 * bindMessage so OneToOneChatAdapter can fill the same row layout. Each bind sets both the
 * visibility and the click listener of every view it touches, because a recycled holder keeps
 * whatever the previous row set. updateArraylist swaps in the caller's list and scrolls to its
 * last row.
 */
package com.seldaZa.view.adapter.homeAdapters.chatAdapter.groupChatAdapter

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seldaZa.R
import com.seldaZa.controller.utils.CommonUtils
import com.seldaZa.controller.utils.Utils
import com.seldaZa.model.chatModel.GroupChatModel
import com.seldaZa.view.activities.home.chat.groupChat.ChatRepliesActivity
import com.seldaZa.view.activities.home.chat.groupChat.GroupChatActivity
import com.seldaZa.view.activities.home.profile.OtherUserProfileActivity
import com.seldaZa.view.dialogs.chat.AttachmentDialog

import java.util.ArrayList

/**
 * Rows of group posts (GroupChatActivity) or of a post and its replies (ChatRepliesActivity):
 * sender, text or image, and for posts the reply count.
 */
class GroupChatAdapter(
    private val mActivity: Activity,
    private var mArrayList: ArrayList<GroupChatModel>,
    private val attachmentDialog: AttachmentDialog?
) : RecyclerView.Adapter<GroupChatAdapter.ViewHolder>() {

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
        // The shared part runs first; the block below then sets only mReplyCountText.
        bindMessage(holder, mModel.senderName, mModel.createdAt, mModel.message, mModel.type, mModel.attachment, attachmentDialog)

        // In the group every row is a post; in the replies screen only the first row (the post).
        if (mActivity is GroupChatActivity || position == 0) {
            // A null count shows as zero. getQuantityString picks the form by count, so 2 gives
            // the "2 replies" text the tests read.
            val count = mModel.replyCount ?: 0
            holder.mReplyCountText.visibility = View.VISIBLE
            holder.mReplyCountText.text =
                mActivity.resources.getQuantityString(R.plurals.chat_reply_count, count, count)
        } else {
            holder.mReplyCountText.visibility = View.GONE
        }
        if (mActivity is GroupChatActivity) {
            // Tapping the count starts ChatRepliesActivity with the post's id as the string extra
            // "id". If the id is null, toString() sends the text "null".
            holder.mReplyCountText.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("id", mModel.id.toString())
                CommonUtils.performIntentWithBundle(mActivity, ChatRepliesActivity::class.java, bundle)
            }
        } else {
            // Cleared so that a holder recycled on the replies screen has no stale handler.
            holder.mReplyCountText.setOnClickListener(null)
        }

        holder.mSenderText.setOnClickListener {
            // A row without senderId keeps its listener, but a tap on it does nothing.
            if (mModel.senderId != null) {
                val bundle = Bundle()
                bundle.putString("id", mModel.senderId.toString())
                CommonUtils.performIntentWithBundle(mActivity, OtherUserProfileActivity::class.java, bundle)
            }
        }
    }

    companion object {
        /** Sender, time, and text or image (a tap views it); shared with the one-to-one rows. */
        fun bindMessage(
            holder: ViewHolder, senderName: String?, createdAt: String?, text: String?, type: String?,
            attachment: String?, attachmentDialog: AttachmentDialog?
        ) {
            // textOf turns null and "null" into "", so a missing sender shows blank rather than
            // the word null.
            holder.mSenderText.text = textOf(senderName)
            holder.mTimeText.text = Utils.getTime(textOf(createdAt))

            val message = textOf(text)
            holder.mMessageText.text = message
            // A row with no text collapses its text view instead of keeping an empty one.
            holder.mMessageText.visibility = if (message != "") View.VISIBLE else View.GONE

            // Only the exact type "attachment" shows the image view. A null or any other type is
            // bound as a text row.
            if (type == "attachment") {
                holder.mImage.visibility = View.VISIBLE
                holder.mImage.setOnClickListener {
                    try {
                        // The listener captures this row's attachment; a missing attachment
                        // reaches the dialog as "".
                        attachmentDialog?.viewAttachment(textOf(attachment))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                holder.mImage.visibility = View.GONE
                // Cleared so that a holder reused from an image row carries no viewer handler.
                holder.mImage.setOnClickListener(null)
            }
        }

        /** The service fills the text fields with toString(), so a missing value arrives as "null". */
        private fun textOf(value: String?): String {
            // Only the exact lowercase "null" is mapped; "NULL" or " null" pass through unchanged.
            return if (value == null || value == "null") "" else value
        }
    }

    /**
     * The views are looked up once per inflated row. Both chat adapters inflate
     * list_item_group_chat, which must contain all five ids.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mSenderText: TextView = itemView.findViewById(R.id.mChatSenderText)
        var mTimeText: TextView = itemView.findViewById(R.id.mChatTimeText)
        var mMessageText: TextView = itemView.findViewById(R.id.mChatMessageText)
        var mImage: ImageView = itemView.findViewById(R.id.mChatImage)
        var mReplyCountText: TextView = itemView.findViewById(R.id.mChatReplyCountText)
    }

    /*-------------------------------------------> Update Array list <-----------------------------------------*/
    /**
     * Keeps the caller's list object (the caller appends socket messages to it later) and shows its
     * last row.
     */
    fun updateArraylist(mList: ArrayList<GroupChatModel>, mRecyclerView: RecyclerView?) {
        // Because the list is not copied, later appends by the caller show only after another
        // notify.
        mArrayList = mList
        notifyDataSetChanged()
        // The guard prevents scrollToPosition(-1) on an empty list; with 6 rows the list scrolls
        // to index 5.
        if (mArrayList.size > 0) {
            mRecyclerView?.scrollToPosition(mArrayList.size - 1)
        }
    }
}
