/*
 * Builds inbox rows from ChatModel entries by comparing each entry's senderId with the signed-in
 * member's id, which is read from PrefData once at construction. That comparison selects the
 * partner's id and name. A receiver check against the same id decides whether the unread mark
 * shows. A tap starts OneToOneChatActivity for a result, with request code 3 and string extras for
 * type, partner id and name, plus the row's position.
 */
package com.seldaZa.view.adapter.homeAdapters.chatAdapter.oneToOneChatAdapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seldaZa.R
import com.seldaZa.controller.retrofit.retrofitModel.login.User
import com.seldaZa.controller.sharedPreferences.PrefData
import com.seldaZa.controller.utils.Utils
import com.seldaZa.model.chatModel.ChatModel
import com.seldaZa.view.activities.home.chat.oneToOne.OneToOneChatActivity
import com.seldaZa.view.activities.home.chat.oneToOne.RecentChatActivity

import java.util.ArrayList

/**
 * One row per conversation: the partner (whichever of sender and receiver is not the signed-in
 * member), the latest message and an unread mark. A tap opens the conversation for result (rc 3).
 */
class RecentChatAdapter(
    private val mActivity: RecentChatActivity,
    private var mArrayList: ArrayList<ChatModel>
) : RecyclerView.Adapter<RecentChatAdapter.ViewHolder>() {

    /**
     * Read once per adapter. If no user is stored, userModel?.id is null: a row then counts as
     * mine only when its senderId is also null, and shows unread only when its receiverId is null.
     */
    private val userModel: User? = PrefData.getUserDetailModel(mActivity, "key_user_detail_model")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_recent_chat, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mModel = mArrayList[position]
        // Example: member 1 viewing a message from 1 to 2 gets isMine true, so the partner is the
        // receiver, 2. For a message from 2 to 1 the partner is the sender, again 2.
        val isMine = mModel.senderId == userModel?.id
        val partnerId = if (isMine) mModel.receiverId else mModel.senderId
        val partnerName = textOf(if (isMine) mModel.receiverName else mModel.senderName)

        holder.mNameText.text = partnerName
        val message = textOf(mModel.message)
        // An image message with no caption shows the chat_image string instead of a blank preview;
        // a captioned image shows its caption.
        holder.mMessageText.text =
            if (message == "" && mModel.type == "attachment") mActivity.getString(R.string.chat_image) else message
        holder.mTimeText.text = Utils.getTime(textOf(mModel.createdAt))
        // Unread only for a message the partner sent to me.
        holder.mUnreadText.visibility =
            if (mModel.isRead == "0" && mModel.receiverId == userModel?.id) View.VISIBLE else View.GONE

        holder.mRowLay.setOnClickListener {
            val intent = Intent(mActivity, OneToOneChatActivity::class.java)
            intent.putExtra("type", "chat")
            // If partnerId is null, toString() sends the text "null" as target_id.
            intent.putExtra("target_id", partnerId.toString())
            intent.putExtra("target_name", partnerName)
            intent.putExtra("position", position)
            mActivity.startActivityForResult(intent, 3)
        }
    }

    /** The service fills the text fields with toString(), so a missing value arrives as "null". */
    private fun textOf(value: String?): String {
        // Applies the same mapping as GroupChatAdapter's textOf, which is private there.
        return if (value == null || value == "null") "" else value
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mRowLay: LinearLayout = itemView.findViewById(R.id.mRecentRowLay)
        var mNameText: TextView = itemView.findViewById(R.id.mRecentNameText)
        var mMessageText: TextView = itemView.findViewById(R.id.mRecentMessageText)
        var mTimeText: TextView = itemView.findViewById(R.id.mRecentTimeText)
        var mUnreadText: TextView = itemView.findViewById(R.id.mRecentUnreadText)
    }
}
