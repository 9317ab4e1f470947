/*
 * Shows two full-screen chat image dialogs. One previews a chosen bitmap with a caption box and
 * passes the caption to the host chat screen. The other downloads a stored chat image and shows a
 * progress layout until it arrives. Both put a layout into a dialog with no title and a
 * transparent, match-parent window, make the back image dismiss it, and then show it. The Activity
 * given to the constructor decides where the caption goes, so the send handler checks its concrete
 * type.
 */
package com.seldaZa.view.dialogs.chat

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.seldaZa.R
import com.seldaZa.controller.utils.Utils
import com.seldaZa.view.activities.home.chat.groupChat.ChatRepliesActivity
import com.seldaZa.view.activities.home.chat.groupChat.GroupChatActivity
import com.seldaZa.view.activities.home.chat.oneToOne.OneToOneChatActivity
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

class AttachmentDialog(private val mActivity: Activity) {
    @Throws(Exception::class)
    fun attachmentDialog(mBitmap: Bitmap) {
        val dialog = Dialog(mActivity)
        // Must come before setContentView, because a dialog's window features cannot be requested
        // once its content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.layout_chat_attachment)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
        val mBackImg: ImageView = dialog.findViewById(R.id.mBackImg)
        val imageView: ImageView = dialog.findViewById(R.id.imageView)
        imageView.setImageBitmap(mBitmap)
        val mAttachment: ImageView = dialog.findViewById(R.id.mAttachment)
        // The shared layout's attachment button stays hidden here, so send and back are the only
        // actions in this preview.
        mAttachment.visibility = View.GONE
        val mEdit: EditText = dialog.findViewById(R.id.mEdit)
        val mSendLay: LinearLayout = dialog.findViewById(R.id.mSendLay)
        mSendLay.setOnClickListener {
            // The dialog closes before the caption is read and handed over, so the caption is read
            // at the moment of the click.
            dialog.dismiss()
            val strSendMessage = mEdit.text.toString()
            // An empty caption is passed on as an empty string. If the host is none of the three
            // chat screens, the click only closes the dialog.
            if (mActivity is OneToOneChatActivity) mActivity.getUploadImageApi(strSendMessage)
            else if (mActivity is ChatRepliesActivity) mActivity.getUploadImageApi(strSendMessage)
            else if (mActivity is GroupChatActivity) mActivity.sendDataToAllPostFragment(strSendMessage)
        }
        mBackImg.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    @Throws(Exception::class)
    fun viewAttachment(chatImageName: String) {
        // chatImageName is appended to the media base path as it is, so it must already be usable
        // as the last segment of a URL.
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.layout_view_chat_attachment)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
        val mBackImg: ImageView = dialog.findViewById(R.id.mBackImg)
        val mImageview: ImageView = dialog.findViewById(R.id.mImageview)
        val mProgressLay: LinearLayout = dialog.findViewById(R.id.mProgressLay)
        mBackImg.setOnClickListener { dialog.dismiss() }
        val url = "https://backend.example/public/uploads/user/chat/media/" +  chatImageName
        // The loader is nullable. If getImageLoader returns null, nothing loads, the progress
        // layout keeps its visibility from the layout file, and the dialog still opens.
        Utils.getImageLoader()?.displayImage(url, mImageview, Utils.imgDisplayOptions, object: ImageLoadingListener{
            // The image stays hidden behind the progress layout until one of the other three
            // callbacks swaps them back.
            override fun onLoadingStarted(imageUri: String, view: View) {
                mProgressLay.visibility = View.VISIBLE
                mImageview.visibility = View.GONE
            }

            override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                mProgressLay.visibility = View.GONE
                mImageview.visibility = View.VISIBLE
                mImageview.setImageResource(R.drawable.no_file_found)
            }

            override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                mProgressLay.visibility = View.GONE
                mImageview.visibility = View.VISIBLE
                mImageview.setImageBitmap(loadedImage)
            }

            // A cancelled load ends the same way as a failed one, with the no-file image shown in
            // place of the photo.
            override fun onLoadingCancelled(imageUri: String, view: View) {
                mImageview.setImageResource(R.drawable.no_file_found)
                mImageview.visibility = View.VISIBLE
                mProgressLay.visibility = View.GONE
            }

        })
        dialog.show()
    }
}
