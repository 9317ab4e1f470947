/*
 * Shows a full-screen, title-less dialog with one scanned user's profile taken from a nullable
 * Data model. The ID and lifetime numbers are shown only when they are non-empty, while email and
 * name are set directly. The profile picture loads asynchronously through the Utils image loader,
 * whose listener swaps a progress layout and the image view as loading starts and ends, falling
 * back to a placeholder drawable. The OK view dismisses the dialog, and each call builds a fresh
 * Dialog, so nothing carries over between calls.
 */
package com.seldaZa.view.dialogs.scan

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.seldaZa.R
import com.seldaZa.controller.retrofit.retrofitModel.otherUserProfile.Data
import com.seldaZa.controller.utils.Utils
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Keeps only the activity used as the dialog's context.
 */
class ScanDialog(val activity: Activity) {

    fun scanDialog(mModel: Data?) {
        val dialog = Dialog(activity)
        // Android requires window features to be requested before setContentView, or it throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_scan_success)
        if (dialog.window != null) {
            // A transparent window background lets the layout draw its own shape, and MATCH_PARENT
            // on both axes makes the dialog fill the screen.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        }

        val userImage                   = dialog.findViewById<CircleImageView>(R.id.mUserImage)
        val idNoText                    = dialog.findViewById<TextView>(R.id.mIdNoText)
        val lifeTimeNo                  = dialog.findViewById<TextView>(R.id.mLifeTimeNo)
        val emailText                   = dialog.findViewById<TextView>(R.id.mEmailText)
        val nameText                    = dialog.findViewById<TextView>(R.id.mNameText)
        val okClick                     = dialog.findViewById<TextView>(R.id.mOkClick)
        val progressBarLay              = dialog.findViewById<LinearLayout>(R.id.mProgressBarLay)

        okClick.setOnClickListener {
            dialog.dismiss()
        }
        // A null model makes both of these checks true, so both number rows are hidden; an empty
        // string is treated the same as null.
        if (mModel?.idNumber == null || mModel?.idNumber == ""){
            idNoText.visibility = View.GONE
        }else{
            idNoText.visibility = View.VISIBLE
            idNoText.text  = mModel?.idNumber
        }
        if (mModel?.lifetimeNumber == null || mModel?.lifetimeNumber == ""){
            lifeTimeNo.visibility = View.GONE
        }else{
            lifeTimeNo.visibility = View.VISIBLE
            lifeTimeNo.text  = mModel?.lifetimeNumber
        }
        // With a null model or null fields these set null text, which a TextView shows as empty.
        emailText.text  = mModel?.email
        nameText.text   = mModel?.name

        // The profile image file name is appended to a fixed base path on the server.
        val imageUrl = "https://app.example/public/uploads/user/profile_image/" + mModel?.profileImage
        // If getImageLoader returns null, no load starts and none of the listener callbacks run,
        // so the views keep their layout defaults.
        Utils.getImageLoader()?.displayImage(imageUrl, userImage, Utils.imgDisplayOptions,
                object : ImageLoadingListener {

                    // While loading, the image view is hidden behind the progress layout but
                    // already holds the placeholder.
                    override fun onLoadingStarted(s: String, view: View) {
                        progressBarLay.visibility = View.VISIBLE
                        userImage.visibility = View.GONE
                        userImage.setImageResource(R.drawable.dummy_user)
                    }

                    override fun onLoadingFailed(s: String, view: View, failReason: FailReason) {
                        progressBarLay.visibility = View.GONE
                        userImage.visibility = View.VISIBLE
                        userImage.setImageResource(R.drawable.dummy_user)
                    }

                    // This is the only path that shows the downloaded bitmap; the failure and
                    // cancel paths both show the placeholder.
                    override fun onLoadingComplete(s: String, view: View, bitmap: Bitmap) {
                        progressBarLay.visibility = View.GONE
                        userImage.visibility = View.VISIBLE
                        userImage.setImageBitmap(bitmap)
                    }

                    override fun onLoadingCancelled(s: String, view: View) {
                        userImage.setImageResource(R.drawable.dummy_user)
                        userImage.visibility = View.VISIBLE
                        progressBarLay.visibility = View.GONE
                    }
                })

        // Shown only after every view is filled; the image may still be loading at that point.
        dialog.show()
    }
}
