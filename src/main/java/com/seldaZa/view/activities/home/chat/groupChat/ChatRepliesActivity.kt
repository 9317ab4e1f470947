/*
 * Loads a thread once through ChatServicesClass on a background thread, then keeps it current from
 * the socket listener registered with the singleton. Both the load and the socket write into one
 * list that the adapter reads. Sending text and images goes through ChatComposeActivity, whose
 * userModel, attachmentDialog and service are set in onCreate before initViews wires the buttons.
 * A load attempted while offline shows the internet dialog and is retried from getNetworkListener.
 */
package com.seldaZa.view.activities.home.chat.groupChat

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seldaZa.R
import com.seldaZa.controller.interfaces.homeListeners.chat.groupChat.GetGroupChatListener
import com.seldaZa.controller.interfaces.homeListeners.chat.groupChat.GetSocketChatListener
import com.seldaZa.controller.interfaces.networkListener.NetworkListener
import com.seldaZa.controller.retrofit.apiServicesClass.chatServiceClass.ChatServicesClass
import com.seldaZa.controller.sharedPreferences.PrefData
import com.seldaZa.controller.singleton.Singleton
import com.seldaZa.controller.utils.CommonUtils
import com.seldaZa.controller.utils.NetworkConnectionUtil
import com.seldaZa.model.chatModel.GroupChatModel
import com.seldaZa.view.adapter.homeAdapters.chatAdapter.groupChatAdapter.GroupChatAdapter
import com.seldaZa.view.activities.home.chat.ChatComposeActivity
import com.seldaZa.view.dialogs.chat.AttachmentDialog

/**
 * A group post (first row) and its replies. Replies are sent over the socket with reply_id = the
 * post id; replies to this post arriving from the socket are appended. Started with "id" (post id).
 */
class ChatRepliesActivity : ChatComposeActivity(), View.OnClickListener, NetworkListener,
    GetGroupChatListener, GetSocketChatListener {

    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mRecyclerview: RecyclerView? = null
    private var mEdit: EditText? = null
    private var mSendLay: LinearLayout? = null
    private var mAttachment: TextView? = null

    private var mAdapter: GroupChatAdapter? = null
    /**
     * Shared with the adapter. Every change to it is followed by notifyDataSetChanged.
     */
    private var mArraylist = ArrayList<GroupChatModel>()
    /**
     * Remembers that the reply load failed while offline, so getNetworkListener knows what to
     * retry.
     */
    private var mApiType = ""

    /**
     * The post id. It is used to fetch the thread, as the reply_id of sent replies and to filter
     * socket messages.
     */
    private var mId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_replies)
        // Any exception during setup is printed and the remaining setup steps are skipped, leaving
        // the screen partly set up.
        try {
            getIntentData()
            userModel = PrefData.getUserDetailModel(this, "key_user_detail_model")
            // Created before initViews because the adapter is given this dialog.
            attachmentDialog = AttachmentDialog(this)
            NetworkConnectionUtil.getNetworkListener(this)
            mChatServicesClass = ChatServicesClass(this)
            mChatServicesClass?.getGroupChatListener(this)
            mChatServicesClass?.getUploadMediaListener(this)
            // When the singleton has no socket object, this registration is skipped and no live
            // replies arrive.
            Singleton.getWebSocketClass()?.getReplyChatListener(this)
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getIntentData() {
        if (intent.extras != null) {
            mId = intent.extras?.getString("id").toString()
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.chat_replies_title)

        mEdit = findViewById(R.id.mEdit)
        mSendLay = findViewById(R.id.mSendLay)
        mSendLay?.setOnClickListener(this)
        mAttachment = findViewById(R.id.mAttachment)
        mAttachment?.setOnClickListener(this)

        mRecyclerview = findViewById(R.id.mRecyclerview)
        mAdapter = GroupChatAdapter(this, mArraylist, attachmentDialog)
        mRecyclerview?.layoutManager = LinearLayoutManager(this)
        mRecyclerview?.adapter = mAdapter

        getReplyList()
    }

    private fun getReplyList() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            // The request runs on a new thread instead of the main thread.
            Thread {
                mChatServicesClass?.getChatReplyList(mId)
            }.start()
        } else {
            mApiType = "replyList"
            // The retry happens in getNetworkListener when the dialog reports a user action.
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> onBackPressed()
            R.id.mSendLay -> {
                val message = mEdit?.text.toString()
                // Only an empty field is skipped; the text is sent as typed, without trimming.
                if (message != "") {
                    // The field is cleared before sending, so a second tap cannot send the same
                    // text again.
                    mEdit?.setText("")
                    send("text", "", message)
                }
            }
            R.id.mAttachment -> pickImage()
        }
    }

    /** A reply: reply_id = the post id. */
    override fun send(type: String, attachment: String, message: String) =
        sendChatMessage(type, attachment, message, 0, mId)

    /** The first item is the post, the replies follow. */
    override fun getGroupChatListener(dataList: ArrayList<GroupChatModel>) {
        // The whole list is replaced, so a retried load does not duplicate rows.
        mArraylist.clear()
        mArraylist.addAll(dataList)
        mAdapter?.notifyDataSetChanged()
        // Scrolls to the newest reply; on an empty answer nothing scrolls.
        if (mArraylist.size > 0) {
            mRecyclerview?.scrollToPosition(mArraylist.size - 1)
        }
    }

    override fun getSocketChatListener(groupChatModel: GroupChatModel) {
        // Switched to the main thread because the list and the adapter are changed here.
        runOnUiThread {
            // Replies that belong to other posts are ignored.
            if (groupChatModel.messageId == mId) {
                mArraylist.add(groupChatModel)
                // Example: [post with replyCount 3, r1, r2, r3] plus a new reply gives size 5, so
                // the count becomes 4. A reply arriving before the load puts it at index 0 with
                // size 1, so no count is changed.
                if (mArraylist.size > 1) {
                    val post = mArraylist[0]
                    post.replyCount = (post.replyCount ?: 0) + 1
                }
                mAdapter?.notifyDataSetChanged()
                mRecyclerview?.scrollToPosition(mArraylist.size - 1)
            }
        }
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        // Retries only on a user action, and only when the last failed request was this load.
        if (isEventClick && mApiType == "replyList") {
            getReplyList()
        }
    }

    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }
}
