/*
 * Sends chat messages as JSON over the socket and runs the image-attachment path. Subclasses must
 * set userModel, mChatServicesClass and attachmentDialog in onCreate and implement send. The image
 * path runs in this order: pickImage, then onActivityResult decodes the image and shows the
 * dialog. The dialog then calls getUploadImageApi with the caption. The service answers in
 * getUploadMediaListener, which calls send with the uploaded file name.
 */
package com.seldaZa.view.activities.home.chat

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore

import androidx.appcompat.app.AppCompatActivity

import com.seldaZa.controller.interfaces.homeListeners.chat.uploadMedia.UploadMediaListener
import com.seldaZa.controller.retrofit.apiServicesClass.chatServiceClass.ChatServicesClass
import com.seldaZa.controller.retrofit.retrofitModel.login.User
import com.seldaZa.controller.singleton.Singleton
import com.seldaZa.view.dialogs.chat.AttachmentDialog

import org.json.JSONObject

/**
 * What the replies screen and the one-to-one screen share: sending a chat message over the socket
 * with the keys AllPostFragment sends, and an image picked from the gallery, shown in
 * AttachmentDialog, uploaded, then sent as an attachment message.
 */
abstract class ChatComposeActivity : AppCompatActivity(), UploadMediaListener {

    /**
     * Set by subclasses. While any of these is null, the safe calls that use it silently do
     * nothing.
     */
    protected var mChatServicesClass: ChatServicesClass? = null
    protected var attachmentDialog: AttachmentDialog? = null
    protected var userModel: User? = null

    /**
     * The caption, held from the start of the upload until the upload answer arrives.
     */
    private var mMessage = ""
    private var imageName = ""
    private var mBitmapImage: Bitmap? = null

    /** Sends one message of this screen's conversation. */
    protected abstract fun send(type: String, attachment: String, message: String)

    /**
     * receiverId and replyId are typed Any so each subclass can pass an Int or a String, which is
     * put into the JSON unchanged. local_message_id is the send time in milliseconds.
     */
    protected fun sendChatMessage(type: String, attachment: String, message: String, receiverId: Any, replyId: Any) {
        val mJsonObject = JSONObject()
        mJsonObject.put("sender_name", userModel?.name)
        mJsonObject.put("sender_id", userModel?.id)
        mJsonObject.put("device_type", "android")
        mJsonObject.put("type", type)
        mJsonObject.put("attachment", attachment)
        mJsonObject.put("receiver_id", receiverId)
        mJsonObject.put("local_message_id", System.currentTimeMillis())
        mJsonObject.put("reply_id", replyId)
        mJsonObject.put("message", message)
        Singleton.sendMessage(mJsonObject.toString())
    }

    protected fun pickImage() {
        val i = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // Request code 2 is the one onActivityResult matches for a picked image.
        startActivityForResult(i, 2)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful pick that carries a content URI is handled; a cancelled pick changes
        // nothing.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data?.data != null) {
            try {
                // use closes the input stream even when decoding throws.
                contentResolver.openInputStream(data.data!!)?.use {
                    mBitmapImage = BitmapFactory.decodeStream(it)
                }
                // A name from the current time, such as "1700000000000.jpg", is made and the
                // dialog shown only when decoding gave a bitmap.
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
        // Without a decoded bitmap no upload starts, though the caption is still stored.
        if (mBitmapImage != null) {
            mChatServicesClass?.uploadMediaApi(mBitmapImage!!, imageName)
        }
    }

    override fun getUploadMediaListener(mMediaName: String, msg: String) {
        // Only an upload answer of "success" sends the attachment message; any other answer sends
        // nothing.
        if (msg == "success") {
            send("attachment", mMediaName, mMessage)
        }
    }
}
