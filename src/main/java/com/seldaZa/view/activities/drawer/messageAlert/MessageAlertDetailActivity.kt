/*
 * Shows one message alert: its title, HTML details in a web view, date, time and image. The alert
 * either arrives as a parcelable "model" extra or, when the "type" extra is "notificationService",
 * is fetched by its "target_id" through HomeServiceClass, which hands the result back via
 * getMessageAlertListener. getIntentData must run before initViews, because initViews picks the
 * data source from mType, and the fetch path needs the service and listeners registered first.
 * When offline, mApiType records the pending request so getNetworkListener can retry it after the
 * internet dialog.
 */
package com.seldaZa.view.activities.drawer.messageAlert

import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.seldaZa.R
import com.seldaZa.controller.interfaces.homeListeners.messageAlert.MessageAlertListener
import com.seldaZa.controller.interfaces.networkListener.NetworkListener
import com.seldaZa.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.seldaZa.controller.sharedPreferences.PrefData
import com.seldaZa.controller.utils.CommonUtils
import com.seldaZa.controller.utils.NetworkConnectionUtil
import com.seldaZa.controller.utils.Utils
import com.seldaZa.model.homeModel.messageModel.MessageAlertModel
import com.seldaZa.view.activities.home.HomeActivity
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import im.delight.android.webview.AdvancedWebView

import java.util.ArrayList

class MessageAlertDetailActivity : AppCompatActivity(), View.OnClickListener, MessageAlertListener,
    NetworkListener {

    private var mHomeService: HomeServiceClass? = null
    private var mToolbarText: TextView? = null
    private var mBackImg: ImageView? = null
    private var mMessageImage: ImageView? = null
    private var mProgressLay: LinearLayout? = null
    private var mDateText: TextView? = null
    private var mTimeText: TextView? = null
    private var mMsgAlert: TextView? = null
    private var mMessageDetailText: TextView? = null
    /**
     * Read from the "type" extra and stays null if the extra is absent. Only "notificationService"
     * selects fetching by id, and it also changes where back navigation goes.
     */
    private var mType: String? = ""

    private var model: MessageAlertModel? = null
    private var mWebView: AdvancedWebView? = null
    private var id: String? = ""
    /**
     * Stays empty until an offline fetch sets it to "detail". getNetworkListener only retries
     * while it holds that value.
     */
    private var mApiType: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_alert_detail)
        // Clears the "key_is_message" preference flag each time this screen is created.
        PrefData.setBooleanPrefs(this, "key_is_message", false)
        // Must come before initViews, which branches on the mType set here.
        getIntentData()
        initViews()
    }

    private fun getIntentData() {
        if (intent?.extras != null) {
            mType = intent?.extras?.getString("type")
        }

        if (mType != null && mType.equals("notificationService")) {
            id = intent?.extras?.getString("target_id")
            mHomeService = HomeServiceClass(this)
            // Registers this activity to receive the fetched alert list in
            // getMessageAlertListener.
            mHomeService?.getMessageAlertListener(this)
            NetworkConnectionUtil.getNetworkListener(this)
        } else {
            // Used only on the non-notification path. setDataInViews reads every shown field from
            // this model.
            model = intent?.extras?.getParcelable("model")
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.messagedetails)

        mMessageImage = findViewById(R.id.mMessageImage)
        mProgressLay = findViewById(R.id.mProgressLay)

        mDateText = findViewById(R.id.mDateText)
        mTimeText = findViewById(R.id.mTimeText)
        mMsgAlert = findViewById(R.id.mMsgAlert)
        mMessageDetailText = findViewById(R.id.mMessageDetailText)
        mWebView = findViewById(R.id.mWebView)

        mWebView?.setDesktopMode(false)
        mWebView?.settings?.setSupportMultipleWindows(false)
        mWebView?.setMixedContentAllowed(true)
        mWebView?.setCookiesEnabled(true)
        // These four settings block file and content URI access. JavaScript, DOM storage and
        // cookies are enabled below so the HTML details can run.
        mWebView?.settings?.allowUniversalAccessFromFileURLs = false
        mWebView?.settings?.allowFileAccessFromFileURLs = false
        mWebView?.settings?.allowFileAccess = false
        mWebView?.settings?.allowContentAccess = false
        mWebView?.setThirdPartyCookiesEnabled(true)
        mWebView?.settings?.domStorageEnabled = true
        mWebView?.settings?.cacheMode = WebSettings.LOAD_DEFAULT
        mWebView?.settings?.javaScriptEnabled = true
        mWebView?.settings?.defaultFontSize = 11
        mWebView?.settings?.javaScriptCanOpenWindowsAutomatically = true

        // Either starts the fetch, whose callback fills the views later, or fills them at once
        // from the intent's model.
        if (mType != null && mType.equals("notificationService")) {
            getMessageDetailApi()
        } else {
            setDataInViews()
        }
    }

    private fun setDataInViews() {
        mMsgAlert?.text = model?.name
        // The details field is rendered as HTML rather than set as plain text.
        mWebView?.loadHtml(model?.details)

        // Date and time are both formatted by Utils from the same createdAt value.
        mDateText?.text = Utils.convertDateTime(model?.createdAt.toString())
        mTimeText?.text = Utils.getTime(model?.createdAt.toString())

        Utils.getImageLoader()
            ?.displayImage(model?.image, mMessageImage, Utils.imgDisplayOptions,
                object : ImageLoadingListener {
                    // The spinner replaces the image while it loads. Only onLoadingComplete makes
                    // the image visible again, so after a failure or cancel it stays hidden.
                    override fun onLoadingStarted(imageUri: String, view: View) {
                        mProgressLay?.visibility = View.VISIBLE
                        mMessageImage?.visibility = View.GONE
                    }

                    override fun onLoadingFailed(
                        imageUri: String, view: View, failReason: FailReason
                    ) {
                        mProgressLay?.visibility = View.GONE
                    }

                    override fun onLoadingComplete(
                        imageUri: String, view: View, loadedImage: Bitmap?
                    ) {
                        mProgressLay?.visibility = View.GONE
                        mMessageImage?.visibility = View.VISIBLE
                        mMessageImage?.setImageBitmap(loadedImage)
                    }

                    override fun onLoadingCancelled(imageUri: String, view: View) {
                        mProgressLay?.visibility = View.GONE
                    }
                })
    }



    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> onBackPressed()
        }
    }

    private fun getMessageDetailApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            // The request runs on a new background thread, and its result arrives through
            // getMessageAlertListener.
            Thread {
                id?.let { mHomeService?.getMessageDetailApi(it) }
            }.start()
        } else {
            // Remembers that a detail fetch is pending, so a retry from the internet dialog can
            // reissue it.
            mApiType = "detail"
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }

    /**
     * When the screen was opened from a notification, back goes through
     * CommonUtils.performIntentFinish with HomeActivity. Otherwise it uses CommonUtils.backPress.
     */
    override fun onBackPressed() {
        if (mType == "notificationService") {
            CommonUtils.performIntentFinish(this, HomeActivity::class.java)
        } else {
            CommonUtils.backPress(this)
        }
    }

    override fun getMessageAlertListener(
        mMessage: String, mArrayList: ArrayList<MessageAlertModel>, isLastPage: Boolean
    ) {
        // Only the first alert is shown. An empty list leaves the views unchanged.
        if (mArrayList.size > 0) {
            model = mArrayList[0]
            setDataInViews()
        }
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick && mApiType == "detail") {
            // Unlike getMessageDetailApi, this retry calls the service directly on the calling
            // thread.
            id?.let { mHomeService?.getMessageDetailApi(it) }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key first steps back through the web view's history. Only when there is no
        // earlier page does it fall through to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView?.canGoBack()!!) {
            mWebView?.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
