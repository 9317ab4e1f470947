package com.seldaZa.view.activities.home.chat.groupChat

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seldaZa.R
import com.seldaZa.controller.interfaces.homeListeners.chat.groupChat.GetGroupChatListener
import com.seldaZa.controller.interfaces.homeListeners.chat.groupChat.GetSocketChatListener
import com.seldaZa.controller.interfaces.homeListeners.chat.uploadMedia.UploadMediaListener
import com.seldaZa.controller.interfaces.networkListener.NetworkListener
import com.seldaZa.controller.retrofit.apiServicesClass.chatServiceClass.ChatServicesClass
import com.seldaZa.controller.retrofit.retrofitModel.login.User
import com.seldaZa.controller.sharedPreferences.PrefData
import com.seldaZa.controller.singleton.Singleton
import com.seldaZa.controller.utils.CommonUtils
import com.seldaZa.controller.utils.NetworkConnectionUtil
import com.seldaZa.model.chatModel.GroupChatModel
import com.seldaZa.view.adapter.homeAdapters.chatAdapter.groupChatAdapter.GroupChatAdapter
import com.seldaZa.view.dialogs.chat.AttachmentDialog

import org.json.JSONObject

/**
 * A group post (first row) and its replies. Replies are sent over the socket with reply_id = the
 * post id; replies to this post arriving from the socket are appended. Started with "id" (post id).
 */
class ChatRepliesActivity : AppCompatActivity(), View.OnClickListener, NetworkListener,
    GetGroupChatListener, GetSocketChatListener, UploadMediaListener {

    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mRecyclerview: RecyclerView? = null
    private var mEdit: EditText? = null
    private var mSendLay: LinearLayout? = null
    private var mAttachment: TextView? = null

    private var mAdapter: GroupChatAdapter? = null
    private var mArraylist = ArrayList<GroupChatModel>()
    private var mChatServicesClass: ChatServicesClass? = null
    private var attachmentDialog: AttachmentDialog? = null
    private var userModel: User? = null
    private var mApiType = ""

    private var mId = ""
    private var mMessage = ""
    private var imageName = ""
    private var mBitmapImage: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_replies)
        try {
            getIntentData()
            userModel = PrefData.getUserDetailModel(this, "key_user_detail_model")
            attachmentDialog = AttachmentDialog(this)
            NetworkConnectionUtil.getNetworkListener(this)
            mChatServicesClass = ChatServicesClass(this)
            mChatServicesClass?.getGroupChatListener(this)
            mChatServicesClass?.getUploadMediaListener(this)
            Singleton.webSocketClass?.getReplyChatListener(this)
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
        if (NetworkConnectionUtil.isConnected) {
            Thread {
                mChatServicesClass?.getChatReplyList(mId)
            }.start()
        } else {
            mApiType = "replyList"
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> onBackPressed()
            R.id.mSendLay -> {
                val message = mEdit?.text.toString()
                if (message != "") {
                    mEdit?.setText("")
                    sendReply("text", "", message)
                }
            }
            R.id.mAttachment -> {
                val i = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                startActivityForResult(i, 2)
            }
        }
    }

    /** Same keys as AllPostFragment sends, with reply_id = the post id. */
    private fun sendReply(type: String, attachment: String, message: String) {
        val mJsonObject = JSONObject()
        mJsonObject.put("sender_name", userModel?.name)
        mJsonObject.put("sender_id", userModel?.id)
        mJsonObject.put("device_type", "android")
        mJsonObject.put("type", type)
        mJsonObject.put("attachment", attachment)
        mJsonObject.put("receiver_id", 0)
        mJsonObject.put("local_message_id", System.currentTimeMillis())
        mJsonObject.put("reply_id", mId)
        mJsonObject.put("message", message)
        Singleton.sendMessage(mJsonObject.toString())
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data?.data != null) {
            try {
                contentResolver.openInputStream(data.data!!)?.use {
                    mBitmapImage = BitmapFactory.decodeStream(it)
                }
                if (mBitmapImage != null) {
                    imageName = System.currentTimeMillis().toString() + ".jpg"
                    attachmentDialog?.attachmentDialog(mBitmapImage!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** Called by AttachmentDialog's send with the caption; uploads the picked image. */
    fun getUploadImageApi(message: String) {
        mMessage = message
        if (mBitmapImage != null) {
            mChatServicesClass?.uploadMediaApi(mBitmapImage!!, imageName)
        }
    }

    override fun getUploadMediaListener(mMediaName: String, msg: String) {
        if (msg == "success") {
            sendReply("attachment", mMediaName, mMessage)
        }
    }

    /** The first item is the post, the replies follow. */
    override fun getGroupChatListener(dataList: ArrayList<GroupChatModel>) {
        mArraylist.clear()
        mArraylist.addAll(dataList)
        mAdapter?.notifyDataSetChanged()
        if (mArraylist.size > 0) {
            mRecyclerview?.scrollToPosition(mArraylist.size - 1)
        }
    }

    override fun getGetSocketChatListener(groupChatModel: GroupChatModel) {
        runOnUiThread {
            if (groupChatModel.messageId == mId) {
                mArraylist.add(groupChatModel)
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
        if (isEventClick && mApiType == "replyList") {
            getReplyList()
        }
    }

    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }
}
