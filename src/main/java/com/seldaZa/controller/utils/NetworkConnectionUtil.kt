package com.seldaZa.controller.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import androidx.fragment.app.Fragment
import com.seldaZa.controller.interfaces.networkListener.NetworkListener

/**
 * Connectivity state and the "no internet" dialog. Screens and services register as
 * NetworkListener; the dialog's Retry calls every registered listener with true, and each one
 * replays the request it recorded as failed.
 */
class NetworkConnectionUtil {

    companion object {

        /**
         * How many times in a row a service sends a failed request again before it gives up.
         */
        const val MAX_RETRIES = 3

        /**
         * Each listener is held once; registering it again is ignored.
         */
        private val mListeners = ArrayList<NetworkListener>()

        /**
         * Application context taken from the first Activity (or Fragment's Activity) seen; without
         * one, the connection counts as available.
         */
        private var mAppContext: Context? = null
        private var mDialog: AlertDialog? = null

        /**
         * Result of the last checkConnection.
         */
        private var mIsConnected: Boolean = true

        fun isConnected(): Boolean = mIsConnected

        fun getNetworkListener(listener: NetworkListener) {
            // Only an Activity, or a Fragment attached to one, supplies the context; any other
            // listener is just added.
            if (listener is Activity) keepContext(listener)
            if (listener is Fragment) listener.activity?.let { keepContext(it) }
            if (!mListeners.contains(listener)) mListeners.add(listener)
        }

        private fun keepContext(context: Context) {
            // Holds the application context rather than the screen itself, so the stored context
            // outlives a closed screen.
            mAppContext = context.applicationContext ?: context
        }

        fun checkConnection() {
            val manager = mAppContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            // With no context yet, or no ConnectivityManager, the connection counts as available.
            mIsConnected = manager == null || manager.activeNetworkInfo?.isConnected == true
        }

        /**
         * cancelable: whether the dialog may be cancelled; showRetry: whether it offers a Retry.
         */
        fun showInternetDialog(
            activity: Activity,
            cancelable: Boolean = false,
            showRetry: Boolean = false
        ) {
            keepContext(activity)
            // A finishing screen cannot show a dialog. Its context has still been kept above.
            if (activity.isFinishing) return
            try {
                // Only one dialog is kept. The previous one is closed first, and a failing dismiss
                // on a dead window is only logged.
                mDialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val builder = AlertDialog.Builder(activity)
                .setTitle("No internet connection")
                .setMessage("Internet not available, check your internet connection and try again.")
                .setCancelable(cancelable)
            if (showRetry) {
                builder.setPositiveButton("Retry") { dialog, _ ->
                    dialog.dismiss()
                    // Copied first, so a listener that registers another during its retry does not
                    // break the loop.
                    for (listener in ArrayList(mListeners)) listener.getNetworkListener(true)
                }
            } else {
                builder.setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            }
            mDialog = builder.show()
        }
    }
}
