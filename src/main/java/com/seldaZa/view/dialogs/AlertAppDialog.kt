/*
 * Shows one non-cancelable message dialog at a time for the given activity. Each call dismisses
 * the dialog it last showed and builds a fresh full-width one, which only the OK tap closes. Calls
 * made while the activity is finishing do nothing.
 */
package com.seldaZa.view.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.seldaZa.R

/**
 * A message with an OK that closes it.
 */
class AlertAppDialog(private val mActivity: Activity) {

    private var mDialog: Dialog? = null

    fun alertAppDialog(message: String) {
        if (mActivity.isFinishing) return
        // A second call replaces the first alert instead of stacking on top of it.
        mDialog?.dismiss()
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_alert_app)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Back presses and outside taps are ignored, so OK is the only way to close it.
        dialog.setCancelable(false)
        val mMessageText: TextView = dialog.findViewById(R.id.mMessageText)
        val mOkClick: TextView = dialog.findViewById(R.id.mOkClick)
        mMessageText.text = message
        mOkClick.setOnClickListener { dialog.dismiss() }
        dialog.show()
        mDialog = dialog
    }
}
