/*
 * Wraps the chat endpoints of ApiServiceInterface for one Activity. Each request method reads the
 * bearer token from shared preferences and enqueues an asynchronous Retrofit call. On a 200 code
 * with a true status, most of them convert the items into ChatModel or GroupChatModel lists and
 * hand them to a listener registered earlier through the get...Listener setters. Failures share
 * one pattern: hide the progress dialog, repeat the request up to MAX_RETRIES times, and otherwise
 * record the call name in mApiType and show a retry dialog. Because the class registers itself
 * with NetworkConnectionUtil, that dialog's retry comes back through getNetworkListener, which
 * replays the recorded call from arguments saved in fields.
 */
package com.seldaZa.controller.retrofit.apiServicesClass.chatServiceClass

import android.app.Activity
import android.graphics.Bitmap
import android.util.Log

import com.seldaZa.controller.interfaces.homeListeners.chat.groupChat.GetGalleryAttachmentListener
import com.seldaZa.controller.interfaces.homeListeners.chat.groupChat.GetGroupChatListener
import com.seldaZa.controller.interfaces.homeListeners.chat.oneToOneChat.OneToOneListener
import com.seldaZa.controller.interfaces.homeListeners.chat.oneToOneChat.RecentChatListener
import com.seldaZa.controller.interfaces.homeListeners.chat.uploadMedia.UploadMediaListener
import com.seldaZa.controller.interfaces.networkListener.NetworkListener
import com.seldaZa.controller.retrofit.retrofitClientUtils.ApiUtils
import com.seldaZa.controller.retrofit.retrofitInterface.ApiServiceInterface
import com.seldaZa.controller.retrofit.retrofitModel.chat.groupChat.chat.GroupChatResponse
import com.seldaZa.controller.retrofit.retrofitModel.chat.groupChat.galllery.AttachmentsResponse
import com.seldaZa.controller.retrofit.retrofitModel.chat.groupChat.replies.RepliesResponse
import com.seldaZa.controller.retrofit.retrofitModel.chat.oneToOneChat.RecentChatResponse
import com.seldaZa.controller.retrofit.retrofitModel.chat.oneToOneChat.markRead.MarkReadResponse
import com.seldaZa.controller.retrofit.retrofitModel.chat.oneToOneChat.oneToOneChat.OneToOneResponse
import com.seldaZa.controller.retrofit.retrofitModel.chat.uploadMedia.UploadMediaResponse
import com.seldaZa.controller.sharedPreferences.PrefData.Companion.getStringPrefs
import com.seldaZa.controller.utils.NetworkConnectionUtil
import com.seldaZa.controller.utils.NetworkConnectionUtil.Companion.checkConnection
import com.seldaZa.controller.utils.NetworkConnectionUtil.Companion.isConnected
import com.seldaZa.controller.utils.NetworkConnectionUtil.Companion.showInternetDialog
import com.seldaZa.controller.utils.Utils.hideProgressDialog
import com.seldaZa.model.chatModel.ChatModel
import com.seldaZa.model.chatModel.GroupChatModel

import java.io.ByteArrayOutputStream
import java.net.UnknownHostException

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds per-Activity request state, so one instance should serve one screen. A second call of the
 * same kind overwrites the saved arguments and the recorded call name of the first.
 */
class ChatServicesClass(val mActivity: Activity) : NetworkListener {



    /**
     * Name of the last call that gave up and showed the internet dialog. It is written only in the
     * onFailure branches and read only by getNetworkListener, whose when block matches these exact
     * strings. It is never cleared, so a later retry click replays the same call again until
     * another failure overwrites it.
     */
    private var mApiType = ""

    /**
     * Receives both the group chat list and the reply thread, so the listener cannot tell from the
     * call alone which of the two requests produced a list.
     */
    private var groupChatListener: GetGroupChatListener? = null

    /**
     * Set through getUploadMediaListener. Upload results are dropped while it is null.
     */
    private var mUploadMediaListener: UploadMediaListener? = null

    /**
     * Receives the recent chat list, including the empty list sent on an unsuccessful response.
     */
    private var mRecentChatListener: RecentChatListener? = null
    private var mOneToOneListener: OneToOneListener? = null

    /**
     * Last id passed to getChatReplyList, getOneToOneChatList or getReadChatNotification. All
     * three write the same field, so a replay uses whichever id was stored most recently, even if
     * it came from a different kind of call.
     */
    private var id = ""
    /**
     * Kept with mBitmap so an "uploadMedia" replay can rebuild the same multipart request. Both
     * are assigned at the start of every uploadMediaApi call.
     */
    private var imageName = ""
    private var mBitmap: Bitmap? = null
    /**
     * Paging values saved by getRecentChatListApi and getOneToOneChatList for replays. Each of
     * those calls overwrites them before its request is built, so the initial 1 and 50 are
     * replaced before either replay can read them.
     */
    private var page = 1
    private var limit = 50


    /**
     * Registers this instance as the NetworkListener that the internet dialog's retry reports to.
     * Kotlin runs initializers in declaration order, so this runs before mAPIServiceInterface
     * below is assigned.
     */
    init {
        NetworkConnectionUtil.getNetworkListener(this)
    }

    /**
     * Nullable. Every request goes through a safe call, so if this is null no request is made and
     * no callback or listener ever fires.
     */
    private var mAPIServiceInterface: ApiServiceInterface? = ApiUtils.apiService

    /**
     * Loads the whole group chat in one request with fixed arguments "all", "200" and "1", and
     * delivers it through groupChatListener. The retries argument counts consecutive automatic
     * repeats and starts at 0 for callers and for dialog replays.
     */
    fun getGroupChatList(retries: Int = 0) {

        val bearerToken = getStringPrefs(mActivity, "key_bearer_token", "")
        val call = mAPIServiceInterface?.getGroupChatList(
            "Bearer $bearerToken",
            "all",
            "200",
            "1"

        )
        // enqueue returns at once; the result arrives later in onResponse or onFailure, so callers
        // must not expect the list when this method returns.
        call?.enqueue(object : Callback<GroupChatResponse> {
            override fun onResponse(call: Call<GroupChatResponse>, response: Response<GroupChatResponse>) {
                val resp = response.body()


                Log.e("TAG", "onResponse: $resp")

                // Only a body with code 200 and status true is delivered. Any other body, or a
                // null body from an HTTP error, ends here silently without notifying the listener.
                if (resp != null && resp.code != null && resp.code == 200) {
                    if (resp.status == true) {
                        val data = resp.data?.data
                        var list = arrayListOf<GroupChatModel>()
                        // Copies each server item field by field. Calling toString on a null value
                        // gives the text "null", so missing strings arrive in the model as "null"
                        // rather than as null or empty.
                        for (i in data!!.indices) {
                            val mGroupChatModel = GroupChatModel()
                            mGroupChatModel.attachment = data[i]?.attachment.toString()
                            mGroupChatModel.createdAt = data[i]?.createdAt.toString()
                            mGroupChatModel.id = data[i]?.id
                            mGroupChatModel.isRead = data[i]?.isRead
                            mGroupChatModel.localMessageId = data[i]?.localMessageId.toString()
                            mGroupChatModel.message = data[i]?.message.toString()
                            mGroupChatModel.messageId = data[i]?.messageId.toString()
                            mGroupChatModel.receiverId = data[i]?.receiverId
                            mGroupChatModel.senderId = data[i]?.senderId
                            mGroupChatModel.receiverImage = data[i]?.receiverImage.toString()
                            mGroupChatModel.senderImage = data[i]?.senderImage.toString()
                            mGroupChatModel.receiverImage = data[i]?.receiverImage.toString()
                            mGroupChatModel.replyCount = data[i]?.replyCount
                            mGroupChatModel.receiverName = data[i]?.receiverName.toString()
                            mGroupChatModel.senderName = data[i]?.senderName.toString()
                            mGroupChatModel.type = data[i]?.type.toString()
                            list.add(mGroupChatModel)

                        }
                        // Reverses the server order before delivery; for example, server items [A,
                        // B, C] reach the listener as [C, B, A].
                        list.reverse()
                        groupChatListener?.getGroupChatListener(list)

                    }
                }
            }

            // Runs for transport failures such as no network, timeouts or unparsable bodies, not
            // for HTTP error codes, which go to onResponse with a null body.
            override fun onFailure(call: Call<GroupChatResponse>, t: Throwable) {
                call.cancel()

                // The progress dialog is dismissed before any retry, so automatic repeats run
                // without it being shown again.
                mActivity.runOnUiThread {
                    hideProgressDialog()
                }
                // An UnknownHostException is treated as a possible loss of connectivity. If
                // checkConnection then reports a connection, the request is repeated at once, up
                // to MAX_RETRIES times in a row.
                // Otherwise the call name is stored so that the retry button in the dialog can
                // replay it through getNetworkListener.
                if (t is UnknownHostException) {
                    checkConnection()
                    // With retries starting at 0, a request can be sent MAX_RETRIES + 1 times in
                    // total before the dialog is shown.
                    if (isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES)
                        getGroupChatList(retries + 1)
                    else {
                        // Recorded before the dialog opens, so a retry click routes back to
                        // getGroupChatList with retries reset to 0.
                        mApiType = "groupChatList"
                        mActivity.runOnUiThread {
                            showInternetDialog(
                                mActivity,
                                cancelable = false,
                                showRetry = true
                            )
                        }
                    }
                } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    // Any other failure repeats the same request straight away, up to
                    // MAX_RETRIES times in a row.
                    getGroupChatList(retries + 1)
                }
            }

        })
    }

    /**
     * Requests gallery attachments of the given type. The listener is passed in per call and not
     * kept in a field, so the result goes straight to it and no setter is involved.
     */
    fun getAttachmentsList(type: String, mAttachmentListener: GetGalleryAttachmentListener, retries: Int = 0) {

        val bearerToken = getStringPrefs(mActivity, "key_bearer_token", "")
        val call = mAPIServiceInterface?.getGalleryAttachments(
            "Bearer $bearerToken",
            type,
        )
        call?.enqueue(object : Callback<AttachmentsResponse> {
            override fun onResponse(call: Call<AttachmentsResponse>, response: Response<AttachmentsResponse>) {
                val resp = response.body()
                if (resp != null && resp.code != null && resp.code == 200) {
                    if (resp.status == true) {

                        // Hands over the server's list object as is, without conversion or
                        // reversal; it is null if the response carries no data.
                        mAttachmentListener.getAttachmentListener( resp.data?.data )

                    }
                }
            }

            // Same failure handling as the other calls. Automatic repeats reuse the same type and
            // listener arguments.
            override fun onFailure(call: Call<AttachmentsResponse>, t: Throwable) {
                call.cancel()

                mActivity.runOnUiThread {
                    hideProgressDialog()
                }
                if (t is UnknownHostException) {
                    checkConnection()
                    if (isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES)
                        getAttachmentsList(type, mAttachmentListener, retries + 1)
                    else {
                        // The retry dialog reports back through getNetworkListener, which
                        // dispatches on this name.
                        mApiType = "attachmentList"
                        mActivity.runOnUiThread {
                            showInternetDialog(
                                mActivity,
                                cancelable = false,
                                showRetry = true
                            )
                        }
                    }
                } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    getAttachmentsList(type, mAttachmentListener, retries + 1)
                }
            }

        })
    }

    /**
     * Loads one message's reply thread using the message id. It delivers the parent message plus
     * its replies through the same groupChatListener as getGroupChatList.
     */
    fun getChatReplyList(id: String, retries: Int = 0) {

        // Saved so that a "chatReplyList" replay from the dialog asks for the same thread.
        this.id = id
        val bearerToken = getStringPrefs(mActivity, "key_bearer_token", "")
        val call = mAPIServiceInterface?.getReplyChatList(
            "Bearer $bearerToken",
            "all",
            id,
            "200",
            "1"

        )
        call?.enqueue(object : Callback<RepliesResponse> {
            override fun onResponse(call: Call<RepliesResponse>, response: Response<RepliesResponse>) {
                val resp = response.body()


                if (resp != null && resp.code != null && resp.code == 200) {
                    if (resp.status == true) {
                        val list = arrayListOf<GroupChatModel>()


                        // The reply body nests two parts: data.message is the parent message, and
                        // data.reply.data holds the replies.
                        val data = resp.data?.reply
                        val replies = data?.data

                        // The parent message is added after the replies so it ends up first once reversed
                        val mGroupModel = GroupChatModel()
                        // replyCount is assigned here and again further down from the same source,
                        // so the second assignment gives the same value.
                        mGroupModel.replyCount = resp.data?.message?.replyCount
                        mGroupModel.attachment = resp.data?.message?.attachment.toString()
                        mGroupModel.createdAt = resp.data?.message?.createdAt.toString()
                        mGroupModel.id = resp.data?.message?.id
                        mGroupModel.isRead = resp.data?.message?.isRead
                        mGroupModel.localMessageId = resp.data?.message?.localMessageId.toString()
                        mGroupModel.message = resp.data?.message?.message.toString()
                        mGroupModel.messageId = resp.data?.message?.messageId.toString()
                        mGroupModel.receiverId = resp.data?.message?.receiverId
                        mGroupModel.senderId = resp.data?.message?.senderId
                        mGroupModel.receiverImage = resp.data?.message?.receiverImage.toString()
                        mGroupModel.senderImage = resp.data?.message?.senderImage.toString()
                        mGroupModel.receiverImage = resp.data?.message?.receiverImage.toString()
                        mGroupModel.replyCount = resp.data?.message?.replyCount
                        mGroupModel.receiverName = resp.data?.message?.receiverName.toString()
                        mGroupModel.senderName = resp.data?.message?.senderName.toString()
                        mGroupModel.type = resp.data?.message?.type.toString()

                        // Replies are mapped with the same field-by-field copy as the group list,
                        // so null strings again become "null".
                        for (i in replies!!.indices) {


                            val mGroupChatModel = GroupChatModel()
                            mGroupChatModel.attachment = replies[i]?.attachment.toString()
                            mGroupChatModel.createdAt = replies[i]?.createdAt.toString()
                            mGroupChatModel.id = replies[i]?.id
                            mGroupChatModel.isRead = replies[i]?.isRead
                            mGroupChatModel.localMessageId = replies[i]?.localMessageId.toString()
                            mGroupChatModel.message = replies[i]?.message.toString()
                            mGroupChatModel.messageId = replies[i]?.messageId.toString()
                            mGroupChatModel.receiverId = replies[i]?.receiverId
                            mGroupChatModel.senderId = replies[i]?.senderId
                            mGroupChatModel.receiverImage = replies[i]?.receiverImage.toString()
                            mGroupChatModel.senderImage = replies[i]?.senderImage.toString()
                            mGroupChatModel.receiverImage = replies[i]?.receiverImage.toString()
                            mGroupChatModel.replyCount = replies[i]?.replyCount
                            mGroupChatModel.receiverName = replies[i]?.receiverName.toString()
                            mGroupChatModel.senderName = replies[i]?.senderName.toString()
                            mGroupChatModel.type = replies[i]?.type.toString()
                            list.add(mGroupChatModel)

                        }
                        list.add(mGroupModel)

                        // Traced: replies [R1, R2] give [R1, R2, P], which reverses to [P, R2,
                        // R1]. The parent leads and the replies follow in reverse server order.
                        list.reverse()
                        groupChatListener?.getGroupChatListener(list)
                    }
                }
            }

            // Repeats use the id captured by this call rather than the field, so a later call that
            // changes the field does not change what this chain retries.
            override fun onFailure(call: Call<RepliesResponse>, t: Throwable) {
                call.cancel()

                mActivity.runOnUiThread {
                    hideProgressDialog()
                }
                if (t is UnknownHostException) {
                    checkConnection()
                    if (isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES)
                        getChatReplyList(id, retries + 1)
                    else {
                        mApiType = "chatReplyList"
                        mActivity.runOnUiThread {
                            showInternetDialog(
                                mActivity,
                                cancelable = false,
                                showRetry = true
                            )
                        }
                    }
                } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    getChatReplyList(id, retries + 1)
                }
            }

        })
    }
    /**
     * Pages through the recent conversations with caller-given limit and page, which are stored
     * for replay. Unlike the other list calls, this one notifies its listener even when the
     * response is unsuccessful.
     */
    fun getRecentChatListApi( limit:Int,page:Int, retries: Int = 0){

        this.limit = limit
        this.page = page
        val bearerToken = getStringPrefs(mActivity, "key_bearer_token", "")
        val call = mAPIServiceInterface?.getRecentChatList(
            "Bearer $bearerToken",
            limit.toString(),
            page.toString()
        )
        call?.enqueue(object : Callback<RecentChatResponse> {
            override fun onResponse(call: Call<RecentChatResponse>, response: Response<RecentChatResponse>) {
                val resp = response.body()
                // Code and status are checked in one condition, so any failing part leads to the
                // else branch below.
                if (resp != null && resp.code != null && resp.code == 200 && resp.status == true) {
                    val data = resp.data?.data
                    var list = arrayListOf<ChatModel>()
                    // The list is not reversed here, so it reaches the listener in server order.
                    for (i in data!!.indices) {
                        val chatModel = ChatModel()
                        chatModel.attachment = data[i]?.attachment.toString()
                        chatModel.createdAt = data[i]?.createdAt.toString()
                        chatModel.id = data[i]?.id
                        chatModel.isRead = data[i]?.isRead
                        chatModel.localMessageId = data[i]?.localMessageId.toString()
                        chatModel.message = data[i]?.message.toString()
                        chatModel.messageId = data[i]?.messageId.toString()
                        chatModel.receiverId = data[i]?.receiverId
                        chatModel.senderId = data[i]?.senderId
                        chatModel.receiverImage = data[i]?.receiverImage.toString()
                        chatModel.senderImage = data[i]?.senderImage.toString()
                        chatModel.receiverImage = data[i]?.receiverImage.toString()
                        chatModel.replyCount = data[i]?.replyCount
                        chatModel.receiverName = data[i]?.receiverName.toString()
                        chatModel.senderName = data[i]?.senderName.toString()
                        chatModel.type = data[i]?.type.toString()

                        list.add(chatModel)

                    }
                    mRecentChatListener?.getRecentChatList(list)

                } else {
                    // A missing body, a non-200 code or a false status all produce an empty list.
                    // The screen can therefore end a loading state instead of waiting forever.
                    var list = arrayListOf<ChatModel>()
                    mRecentChatListener?.getRecentChatList(list)
                }
            }

            // A transport failure here never reaches the listener; the only outcomes are repeats
            // or the dialog.
            override fun onFailure(call: Call<RecentChatResponse>, t: Throwable) {
                call.cancel()

                mActivity.runOnUiThread {
                    hideProgressDialog()
                }
                if (t is UnknownHostException) {
                    checkConnection()
                    if (isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES)
                        getRecentChatListApi(limit, page, retries + 1)
                    else {
                        // The replay uses the limit and page fields, which this method set when it
                        // started.
                        mApiType = "recentChatList"
                        mActivity.runOnUiThread {
                            showInternetDialog(
                                mActivity,
                                cancelable = false,
                                showRetry = true
                            )
                        }
                    }
                } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    getRecentChatListApi(
                        limit,
                        page,
                        retries + 1
                    )
                }
            }

        })
    }

    /**
     * Fetches one page of a one-to-one conversation for the given id. It stores id, limit and page
     * first so that a dialog replay can request the same page.
     */
    fun getOneToOneChatList(id: String, limit: Int, page: Int, retries: Int = 0) {
        this.limit = limit
        this.page = page
        this.id = id

        val bearerToken = getStringPrefs(mActivity, "key_bearer_token", "")
        val call = mAPIServiceInterface?.getOneToOneChatApi(
            "Bearer $bearerToken",
            limit.toString(),
            page.toString(),
            id

        )
        call?.enqueue(object : Callback<OneToOneResponse> {
            override fun onResponse(call: Call<OneToOneResponse>, response: Response<OneToOneResponse>) {
                val resp = response.body()


                // As in the other list calls, only code 200 with status true produces a delivery;
                // otherwise the listener hears nothing.
                if (resp != null && resp.code != null && resp.code == 200) {
                    if (resp.status == true) {
                        val data = resp.data?.data
                        var list = arrayListOf<ChatModel>()
                        for (i in data!!.indices) {
                            val chatModel = ChatModel()
                            chatModel.attachment = data[i]?.attachment.toString()
                            chatModel.createdAt = data[i]?.createdAt.toString()
                            chatModel.id = data[i]?.id
                            chatModel.isRead = data[i]?.isRead
                            chatModel.localMessageId = data[i]?.localMessageId.toString()
                            chatModel.message = data[i]?.message.toString()
                            chatModel.messageId = data[i]?.messageId.toString()
                            chatModel.receiverId = data[i]?.receiverId
                            chatModel.senderId = data[i]?.senderId
                            chatModel.receiverImage = data[i]?.receiverImage.toString()
                            chatModel.senderImage = data[i]?.senderImage.toString()
                            chatModel.receiverImage = data[i]?.receiverImage.toString()
                            chatModel.replyCount = data[i]?.replyCount
                            chatModel.receiverName = data[i]?.receiverName.toString()
                            chatModel.senderName = data[i]?.senderName.toString()
                            chatModel.type = data[i]?.type.toString()

                            list.add(chatModel)

                        }
                        // Reversed like the group list; for example, server page [M1, M2, M3]
                        // arrives as [M3, M2, M1].
                        list.reverse()
                        mOneToOneListener?.getOneToOneListener(list)

                    }

                }
            }

            // Repeats pass the captured id, limit and page, so they request exactly the page that
            // failed.
            override fun onFailure(call: Call<OneToOneResponse>, t: Throwable) {
                call.cancel()

                mActivity.runOnUiThread {
                    hideProgressDialog()
                }
                if (t is UnknownHostException) {
                    checkConnection()
                    if (isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES)
                        getOneToOneChatList(id,limit, page, retries + 1)
                    else {
                        mApiType = "oneToOneChatApi"
                        mActivity.runOnUiThread {
                            showInternetDialog(
                                mActivity,
                                cancelable = false,
                                showRetry = true
                            )
                        }
                    }
                } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    getOneToOneChatList(
                        id,limit,
                        page,
                        retries + 1
                    )
                }
            }

        })

    }

    /**
     * Uploads a bitmap as chat media and reports the server's media value to mUploadMediaListener.
     * The bitmap and file name are stored first so that an "uploadMedia" replay can rebuild the
     * request.
     */
    fun uploadMediaApi( mBitmap: Bitmap,imageName: String, retries: Int = 0){

        this.imageName = imageName
        this.mBitmap = mBitmap

        val mToken = getStringPrefs(mActivity, "key_bearer_token", "")

        val stream = ByteArrayOutputStream()
        // Encodes the whole bitmap into memory as JPEG at quality 100. The byte array holds the
        // entire image, and each automatic repeat encodes it again.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        val byteArray = stream.toByteArray()
        val requestBody = RequestBody.create(
            "image/*".toMediaTypeOrNull(),
            byteArray
        )

        // The multipart field name is "media" and the file name is imageName exactly as the caller
        // passed it.
        val mMediaFile: MultipartBody.Part? =
            MultipartBody.Part.createFormData(
                "media",
                imageName,
                requestBody
            )

        val call = mAPIServiceInterface?.uploadChatMediaApi("Bearer $mToken", mMediaFile)
        call?.enqueue(object : Callback<UploadMediaResponse> {
            override fun onResponse(
                call: Call<UploadMediaResponse>,
                response: Response<UploadMediaResponse>
            ) {
                val resp: UploadMediaResponse? = response.body()
                // Only a successful body triggers the listener. There is no notification on an
                // unsuccessful response.
                if (resp != null && resp.code != null && resp.code == 200) {
                    if (resp.status == true) {
                        if(mUploadMediaListener!=null){
                            // Sends the media value as text together with the fixed status
                            // "success"; a null media value arrives as the text "null".
                            mUploadMediaListener?.getUploadMediaListener(resp.data?.media.toString(),"success")
                        }
                    }
                }
            }

            override fun onFailure(
                call: Call<UploadMediaResponse>,
                t: Throwable
            ) {
                call.cancel()
                mActivity.runOnUiThread { hideProgressDialog() }
                if (t is UnknownHostException) {
                    checkConnection()
                    if (isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES)
                        // Each repeat calls uploadMediaApi again with the same bitmap and name,
                        // which re-stores them and re-compresses the image.
                        uploadMediaApi(mBitmap, imageName, retries + 1)
                    else {
                        mApiType = "uploadMedia"
                        mActivity.runOnUiThread {
                            showInternetDialog(mActivity, cancelable = false, showRetry = true)
                        }
                    }
                }else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    uploadMediaApi(mBitmap,imageName, retries + 1)
                }
            }
        })

    }

    /**
     * Tells the server that the chat identified by id has been read. The response is checked but
     * nothing is done with it, so no listener is notified either way.
     */
    fun getReadChatNotification(id: String, retries: Int = 0){

        this.id = id
        val bearerToken = getStringPrefs(mActivity, "key_bearer_token", "")
        val call = mAPIServiceInterface?.getReadChat(
            "Bearer $bearerToken",id
        )
        call?.enqueue(object : Callback<MarkReadResponse> {
            override fun onResponse(call: Call<MarkReadResponse>, response: Response<MarkReadResponse>) {
                val resp = response.body()
                // Even a successful response has no effect here; only the failure path does
                // anything visible.
                if (resp != null && resp.code != null && resp.code == 200) {
                    if (resp.status == true) {

                    }
                }
            }



            override fun onFailure(call: Call<MarkReadResponse>, t: Throwable) {
                call.cancel()

                mActivity.runOnUiThread {
                    hideProgressDialog()
                }
                // A failed mark-read can still raise the blocking internet dialog, and the
                // dialog's retry replays it with the stored id.
                if (t is UnknownHostException) {
                    checkConnection()
                    if (isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES)
                        getReadChatNotification(id, retries + 1)
                    else {
                        mApiType = "markReadApi"
                        mActivity.runOnUiThread {
                            showInternetDialog(
                                mActivity,
                                cancelable = false,
                                showRetry = true
                            )
                        }
                    }
                }else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    getReadChatNotification(id, retries + 1)
                }
            }

        })
    }

    /**
     * Despite its name, this is a setter. It replaces any previous group chat listener, and the
     * same listener receives both group chat and reply results.
     */
    fun getGroupChatListener(groupChatListener: GetGroupChatListener) {
        this.groupChatListener = groupChatListener
    }


    /**
     * Setter for the recent chat listener; only the last one registered receives lists.
     */
    fun getRecentChatList(mRecentChatListener: RecentChatListener) {
        this.mRecentChatListener = mRecentChatListener
    }

    /**
     * Setter for the one-to-one listener; only the last one registered receives pages.
     */
    fun getOneToOneListener(mOneToOneListener: OneToOneListener) {
        this.mOneToOneListener = mOneToOneListener
    }

    /**
     * Setter for the upload listener; only the last one registered receives upload results.
     */
    fun getUploadMediaListener(mUploadMediaListener: UploadMediaListener) {
        this.mUploadMediaListener = mUploadMediaListener
    }


    /**
     * Called by NetworkConnectionUtil, to which this instance registered in init. It replays the
     * call named in mApiType only when isEventClick is true; with false nothing is sent.
     */
    override fun getNetworkListener(isEventClick: Boolean) {

        // Each replay starts with retries at 0, so a click gives the call a fresh set of automatic
        // repeats. The arguments come from fields, so they reflect the most recent call of any
        // kind that shares them.
        when (mApiType) {
            "groupChatList" -> {
                if (isEventClick)
                    getGroupChatList()
            }
            "oneToOneChatApi" -> {
                if (isEventClick)
                getOneToOneChatList(id,limit, page)
            }
            "chatReplyList" -> {
                if (isEventClick)
                getChatReplyList(id)
            }
            "recentChatList" -> {
                if (isEventClick)
                    getRecentChatListApi( limit,page)
            }
            "markReadApi"->{
                if(isEventClick)
                    getReadChatNotification(id)
            }
            "uploadMedia"->{
                if(isEventClick)
                    // mBitmap is assigned at the start of every uploadMediaApi call, before
                    // mApiType can become "uploadMedia", so the non-null assertion always finds a
                    // bitmap here.
                    uploadMediaApi(mBitmap!!,imageName)
            }
        }
    }

}
