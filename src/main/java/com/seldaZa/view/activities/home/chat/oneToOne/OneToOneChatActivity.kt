/*
 * Pages history through ChatServicesClass with limit 20 and a page counter that starts at 1 and
 * grows on each pull-down. It merges live messages from the socket listener and sends through
 * ChatComposeActivity. The refresh spinner is on from the start and turned off when a page arrives
 * or when the device is offline. The chat is marked read when the screen opens and on each partner
 * message. On back, the result carries the values the inbox needs to update its row.
 */
package com.seldaZa.view.activities.home.chat.oneToOne

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.seldaZa.R
import com.seldaZa.controller.interfaces.homeListeners.chat.oneToOneChat.GetSocketOneToOneListener
import com.seldaZa.controller.interfaces.homeListeners.chat.oneToOneChat.OneToOneListener
import com.seldaZa.controller.interfaces.networkListener.NetworkListener
import com.seldaZa.controller.retrofit.apiServicesClass.chatServiceClass.ChatServicesClass
import com.seldaZa.controller.sharedPreferences.PrefData
import com.seldaZa.controller.singleton.Singleton
import com.seldaZa.controller.utils.CommonUtils
import com.seldaZa.controller.utils.NetworkConnectionUtil
import com.seldaZa.model.chatModel.ChatModel
import com.seldaZa.view.activities.home.profile.OtherUserProfileActivity
import com.seldaZa.view.activities.home.chat.ChatComposeActivity
import com.seldaZa.view.adapter.homeAdapters.chatAdapter.oneToOneChatAdapter.OneToOneChatAdapter
import com.seldaZa.view.dialogs.chat.AttachmentDialog

/**
 * A conversation with one member. Started with "type", "target_id", "target_name" and, from the
 * inbox (rc 3), "position"; on leaving it returns that position, "target_id" and "isMessageActive" = whether
 * messages came or went here (the inbox may have reloaded itself from the socket, so it finds the row by "target_id").
 * Pulling down loads the next older page.
 */
class OneToOneChatActivity : ChatComposeActivity(), View.OnClickListener, NetworkListener,
    OneToOneListener, GetSocketOneToOneListener {

    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mRefreshLayout: SwipeRefreshLayout? = null
    private var mRecyclerview: RecyclerView? = null
    private var mEdit: EditText? = null
    private var mSendLay: LinearLayout? = null
    private var mAttachment: TextView? = null

    private var mAdapter: OneToOneChatAdapter? = null
    /**
     * Shared with the adapter, oldest message first. Every change to it is followed by
     * notifyDataSetChanged.
     */
    private val mArraylist = ArrayList<ChatModel>()
    private var mApiType = ""

    private var mType: String? = ""
    private var mTargetId = ""
    private var mTargetName = ""
    /**
     * Stays 0 when the caller sent no "position".
     */
    private var position = 0
    /**
     * Becomes true on the first socket message between the two members and never goes back to
     * false.
     */
    private var isMessageActive = false
    private val limit = 20
    /**
     * The last page asked for; 1 is the newest page.
     */
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_one_to_one_chat)
        try {
            getIntentData()
            userModel = PrefData.getUserDetailModel(this, "key_user_detail_model")
            attachmentDialog = AttachmentDialog(this)
            NetworkConnectionUtil.getNetworkListener(this)
            mChatServicesClass = ChatServicesClass(this)
            mChatServicesClass?.getOneToOneListener(this)
            mChatServicesClass?.getUploadMediaListener(this)
            Singleton.getWebSocketClass()?.getOneToOneChatListener(this)
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getIntentData() {
        if (intent.extras != null) {
            mType = intent.extras?.getString("type")
            mTargetId = intent.extras?.getString("target_id").toString()
            mTargetName = intent.extras?.getString("target_name") ?: ""
            position = intent.extras?.getInt("position", 0) ?: 0
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        // The partner's name is shown as given instead of in capitals.
        mToolbarText?.isAllCaps = false
        mToolbarText?.text = mTargetName
        mToolbarText?.setOnClickListener(this)

        mEdit = findViewById(R.id.mEdit)
        mSendLay = findViewById(R.id.mSendLay)
        mSendLay?.setOnClickListener(this)
        mAttachment = findViewById(R.id.mAttachment)
        mAttachment?.setOnClickListener(this)

        mRefreshLayout = findViewById(R.id.mRefreshLayout)
        // The spinner is shown for the first load and turned off in getOneToOneListener or in the
        // offline branch.
        mRefreshLayout?.isRefreshing = true
        mRefreshLayout?.setOnRefreshListener {
            // Each pull asks for the next older page; the counter is stepped back in
            // getOneToOneListener when that page brings nothing new.
            page++
            getOneToOneChatList()
        }

        mRecyclerview = findViewById(R.id.mRecyclerview)
        mAdapter = OneToOneChatAdapter(mArraylist, attachmentDialog)
        mRecyclerview?.layoutManager = LinearLayoutManager(this)
        mRecyclerview?.adapter = mAdapter

        getOneToOneChatList()
        // The chat is marked read as soon as it opens, independently of the history load.
        mChatServicesClass?.getReadChatNotification(mTargetId)
    }

    private fun getOneToOneChatList() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            // The request runs on a new thread instead of the main thread.
            Thread {
                mChatServicesClass?.getOneToOneChatList(mTargetId, limit, page)
            }.start()
        } else {
            mApiType = "oneToOneList"
            // Offline, the spinner is stopped so it does not spin while the internet dialog is
            // shown.
            mRefreshLayout?.isRefreshing = false
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> onBackPressed()
            R.id.mToolbarText -> {
                val bundle = Bundle()
                bundle.putString("id", mTargetId)
                bundle.putString("type", "oneToOneChat")
                // Opens the partner's profile, marked as opened from this chat.
                CommonUtils.performIntentWithBundle(this, OtherUserProfileActivity::class.java, bundle)
            }
            R.id.mSendLay -> {
                val message = mEdit?.text.toString()
                // Only an empty field is skipped; the text is sent as typed.
                if (message != "") {
                    mEdit?.setText("")
                    send("text", "", message)
                }
            }
            R.id.mAttachment -> pickImage()
        }
    }

    /** A message to the partner: receiver_id = the partner. */
    override fun send(type: String, attachment: String, message: String) =
        sendChatMessage(type, attachment, message, mTargetId.toIntOrNull() ?: mTargetId, "0")

    /** A page of history, oldest first; page 1 replaces the list, older pages go on top. */
    override fun getOneToOneListener(list: ArrayList<ChatModel>) {
        // The spinner stops for every page, whether it is the first or an older one.
        mRefreshLayout?.isRefreshing = false
        // Page 1 replaces the list and scrolls to the newest message; an empty page 1 clears the
        // list and does not scroll.
        if (page == 1) {
            mArraylist.clear()
            mArraylist.addAll(list)
            mAdapter?.notifyDataSetChanged()
            if (mArraylist.size > 0) {
                mRecyclerview?.scrollToPosition(mArraylist.size - 1)
            }
        } else {
            // Rows whose id is already shown are dropped, so overlap with messages that arrived
            // live is not repeated.
            val older = list.filter { item -> mArraylist.none { it.id == item.id } }
            if (older.isEmpty()) {
                // Example: page 2 brings only ids already shown, so page goes back to 1 and the
                // next pull asks for page 2 again.
                page--
            } else {
                // Inserted at index 0 so older messages sit above the rows already shown; the view
                // is not scrolled.
                mArraylist.addAll(0, older)
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    /** Socket messages: only those between me and the partner; the partner's are marked read. */
    override fun getSocketOneToOneListener(chatModel: ChatModel) {
        runOnUiThread {
            // The ids are compared as strings, so a numeric sender id and a string target id still
            // match.
            val myId = userModel?.id.toString()
            val senderId = chatModel.senderId.toString()
            val receiverId = chatModel.receiverId.toString()
            // Example with me 5 and partner 9: 5→9 and 9→5 are shown, while 9→7 or 3→5 are
            // ignored.
            if ((senderId == myId && receiverId == mTargetId) || (senderId == mTargetId && receiverId == myId)) {
                isMessageActive = true
                mArraylist.add(chatModel)
                mAdapter?.notifyDataSetChanged()
                mRecyclerview?.scrollToPosition(mArraylist.size - 1)
                // Only a message from the partner marks the chat read; my own sent messages do
                // not.
                if (senderId == mTargetId) {
                    mChatServicesClass?.getReadChatNotification(mTargetId)
                }
            }
        }
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        // Retries only on a user action, and only when the last failed request was this load.
        if (isEventClick && mApiType == "oneToOneList") {
            getOneToOneChatList()
        }
    }

    override fun onBackPressed() {
        // The result is set before backPress, so the inbox receives it when this screen finishes.
        setResult(
            RESULT_OK,
            Intent().putExtra("isMessageActive", isMessageActive).putExtra("position", position)
                .putExtra("target_id", mTargetId)
        )
        CommonUtils.backPress(this)
    }
}
