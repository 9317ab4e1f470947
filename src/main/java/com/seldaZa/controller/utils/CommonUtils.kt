package com.seldaZa.controller.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Screen-to-screen navigation helpers.
 */
object CommonUtils {

    /**
     * Closes the screen. Callers call this from their own onBackPressed, so it must not call
     * onBackPressed again.
     */
    fun backPress(activity: Activity) {
        activity.finish()
    }

    /**
     * Starts target and closes this screen, so Back does not return to it.
     */
    fun performIntentFinish(activity: Activity, target: Class<*>) {
        activity.startActivity(Intent(activity, target))
        activity.finish()
    }

    /**
     * The bundle's entries become the intent's extras; this screen stays open under target.
     */
    fun performIntentWithBundle(activity: Activity, target: Class<*>, bundle: Bundle) {
        val intent = Intent(activity, target)
        intent.putExtras(bundle)
        activity.startActivity(intent)
    }
}
