package com.seldaZa.controller.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.widget.Toast
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Shared helpers: progress dialog, toasts and alerts, date formats, the image loader and the
 * phone / mail / web / share intents.
 */
object Utils {

    /** Shown when a request fails and the server gives no message of its own. */
    const val GENERAL_ERROR = "Something went wrong, please try again."

    private var mAppContext: Context? = null
    private var mProgressDialog: ProgressDialog? = null

    /**
     * Keeps the application context for the image loader. The launcher activity calls this in
     * onCreate; calling it again is harmless.
     */
    fun init(context: Context) {
        // Only the application context is kept, so no screen is held past its life.
        mAppContext = context.applicationContext ?: context
    }

    /**
     * Universal Image Loader, set up on first use; null until init has been called.
     */
    fun getImageLoader(): ImageLoader? {
        // The loader is configured once per process; later calls reuse it. With no context yet,
        // nothing is set up and null comes back.
        val loader = ImageLoader.getInstance()
        if (!loader.isInited) {
            val context = mAppContext ?: return null
            loader.init(ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(imgDisplayOptions).build())
        }
        return loader
    }

    /**
     * RGB_565 uses 2 bytes a pixel instead of the 4 of ARGB_8888, halving memory at the cost of
     * transparency.
     */
    val imgDisplayOptions: DisplayImageOptions = DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build()

    fun showProgressDialog(activity: Activity) {
        // Only one progress dialog exists at a time: the previous one is closed before a new one
        // is shown.
        hideProgressDialog()
        if (activity.isFinishing) return
        val dialog = ProgressDialog(activity)
        dialog.setMessage("Please wait...")
        dialog.setCancelable(false)
        dialog.show()
        mProgressDialog = dialog
    }

    fun hideProgressDialog() {
        try {
            if (mProgressDialog?.isShowing == true) mProgressDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Cleared even when dismiss threw, so a later hide does not touch a dead dialog.
        mProgressDialog = null
    }

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun showDialog(activity: Activity, message: String) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    fun getDeviceID(context: Context): String {
        // Empty string when the system gives no id.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /**
     * Reads value with the first of the patterns that fits it and writes it with outPattern;
     * a value that fits none comes back unchanged.
     */
    private fun reformat(value: String, outPattern: String, vararg inPatterns: String): String {
        for (pattern in inPatterns) {
            try {
                // A new formatter for each try, since SimpleDateFormat is not safe to share across
                // threads. Locale.ENGLISH keeps month and day names the same on every device.
                val input = SimpleDateFormat(pattern, Locale.ENGLISH)
                // Strict: "2026-13-40" fails here and the next pattern is tried, instead of
                // rolling over into a later date.
                input.isLenient = false
                // parse reads only a leading match and ignores the rest, so "2026-12-12 17:30:00"
                // also fits "yyyy-MM-dd".
                val date = input.parse(value.trim()) ?: continue
                return SimpleDateFormat(outPattern, Locale.ENGLISH).format(date)
            } catch (e: Exception) {
                // try the next pattern
            }
        }
        // Text that fits no pattern, "" included, comes back as given.
        return value
    }

    /** "2026-12-12 17:30:00" → "12 Dec 2026". */
    fun convertDateTime(date: String): String =
        reformat(date, "dd MMM yyyy", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")

    /** "2026-12-12 17:30:00" → "05:30 PM". */
    fun getTime(date: String): String = reformat(date, "hh:mm a", "yyyy-MM-dd HH:mm:ss")

    /** "2026-12-12" (a time after it is ignored) → "12 Dec 2026". */
    fun convertDateToParticularFormat(date: String): String =
        reformat(date, "dd MMM yyyy", "yyyy-MM-dd")

    /** "2026-12-12" → "Sat, 12 Dec 2026". */
    fun dateFormatter(date: String): String = reformat(date, "EEE, dd MMM yyyy", "yyyy-MM-dd")

    /** "17:30:00" or "17:30" → "05:30 PM". */
    fun timeConversion(time: String): String = reformat(time, "hh:mm a", "HH:mm:ss", "HH:mm")

    /** Server "yyyy-MM-dd" or picker "yyyy-M-d" → "dd-MM-yyyy". */
    fun convertDob(date: String): String = reformat(date, "dd-MM-yyyy", "yyyy-M-d")

    /** "dd-MM-yyyy" → "yyyy-MM-dd"; "" stays "". */
    fun convertDobToServer(date: String): String = reformat(date, "yyyy-MM-dd", "d-M-yyyy")

    /**
     * The two-argument fromHtml exists from API 24.
     */
    fun convertHtmlToString(html: String): Spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)

    private fun startSafely(activity: Activity, intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            // When no installed app handles the intent, startActivity throws; the user gets a
            // toast instead of a crash.
            showToast(activity, "No app found to open this")
        }
    }

    fun intentPhone(phone: String, activity: Activity) {
        startSafely(activity, Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    fun sendEmail(email: String, activity: Activity) {
        startSafely(activity, Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")))
    }

    fun openUrl(url: String, activity: Activity) {
        val link = if (url.contains("://")) url else "http://$url"
        startSafely(activity, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    fun shareUrl(url: String, activity: Activity) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, url)
        // A chooser lets the user pick the target app each time.
        startSafely(activity, Intent.createChooser(intent, "Share via"))
    }
}
