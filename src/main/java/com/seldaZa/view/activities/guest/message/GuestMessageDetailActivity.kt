/*
 * Shows one guest message: its name, its HTML body in a web view, the date and time from its
 * creation stamp, and an image loaded from an upload URL. There are two entry paths. When the
 * intent's "type" extra is "notificationService", the message is fetched by its "target_id"
 * through GuestServiceClass, and the result comes back through getMessageAlertListener. Otherwise
 * a parcelable "model" extra fills the views directly. If the device is offline on the fetch path,
 * mApiType is set so the network callback can retry the request.
 */
package com.seldaZa.view.activities.guest.message

import android.annotation.SuppressLint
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
import com.seldaZa.controller.retrofit.apiServicesClass.guestServiceClass.GuestServiceClass
import com.seldaZa.controller.sharedPreferences.PrefData
import com.seldaZa.controller.utils.CommonUtils
import com.seldaZa.controller.utils.NetworkConnectionUtil
import com.seldaZa.controller.utils.Utils
import com.seldaZa.model.homeModel.messageModel.MessageAlertModel
import com.seldaZa.view.activities.guest.GuestHomeActivity
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import im.delight.android.webview.AdvancedWebView

import java.util.ArrayList

class GuestMessageDetailActivity : AppCompatActivity(), View.OnClickListener,
    MessageAlertListener, NetworkListener {

    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mMessageImage: ImageView? = null
    private var mProgressLay: LinearLayout? = null
    private var mDateText : TextView? = null
    private var mTimeText : TextView? = null
    private var mMsgAlert : TextView? = null
    private var mMessageDetailText : TextView? = null

    private var mWebView: AdvancedWebView? = null


    private var model: MessageAlertModel? = null
    /**
     * Holds the "type" extra. "notificationService" selects the fetch path; any other value,
     * including the initial "" when the intent has no extras, selects the parcel path.
     */
    private var mType: String? = ""
    private var mGuestServiceClass: GuestServiceClass? = null
    /**
     * Filled from "target_id" only on the fetch path, so it stays "" when the message came as a
     * parcel.
     */
    private var id: String? = ""
    /**
     * Set to "detail" only when the first fetch finds no connection; getNetworkListener retries
     * only while it holds that value.
     */
    private var mApiType: String = ""

    /*
    * on Create
    * */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_alert_detail)
        try {
            // Resets the "key_is_message" preference to false each time this screen is created.
            PrefData.setBooleanPrefs(this,"key_is_message",false)
            // Must run before initViews, which branches on mType and may start a fetch that needs
            // the service and its listener already set up.
            getIntentData()
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
    * get Intent data
    * */
    private fun getIntentData() {
        if (intent?.extras != null) {
            mType = intent?.extras?.getString("type")
        }
            // This check runs even without extras; mType then stays "", so the parcel path runs
            // with model left null.
            if (mType == "notificationService") {
                id = intent?.extras?.getString("target_id")
                mGuestServiceClass = GuestServiceClass(this)
                // Registers this activity as the receiver of message results before any fetch can
                // start.
                mGuestServiceClass?.getMessageAlertListener(this)
                NetworkConnectionUtil.getNetworkListener(this)
            } else {
                model = intent?.extras?.getParcelable("model")
            }
        }



    /*
    *
    * init views
    * */
    @SuppressLint("SetJavaScriptEnabled", "SetTextI18n")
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
        mWebView?.settings?.setAllowUniversalAccessFromFileURLs(false)
        mWebView?.settings?.setAllowFileAccessFromFileURLs(false)
        mWebView?.settings?.setAllowContentAccess(true)
        mWebView?.setThirdPartyCookiesEnabled(true)
        mWebView?.settings?.setDomStorageEnabled(true)
        mWebView?.settings?.setCacheMode(WebSettings.LOAD_DEFAULT)
        mWebView?.settings?.javaScriptEnabled = true
        mWebView?.settings?.defaultFontSize = 10
        mWebView?.settings?.setJavaScriptCanOpenWindowsAutomatically(true)

        if (mType == "notificationService") {
            getMessageDetailApi()
        } else {
            setDataInViews()
        }
    }

    /*
    * set data in views
    * */
    @SuppressLint("SetTextI18n")
    private fun setDataInViews() {
        // If model is null, the name and HTML are null, and createdAt.toString() yields the string
        // "null", which is passed on to the Utils formatters.
        mMsgAlert?.text = model?.name
        mWebView?.loadHtml(model?.details)
        mDateText?.text = Utils.convertDateTime(model?.createdAt.toString())
        mTimeText?.text = Utils.getTime(model?.createdAt.toString())

            // The URL is a fixed prefix plus model.image. While the image loads, the progress
            // layout shows and the image view is hidden. After a failure or cancel, only the
            // progress layout is hidden, so the image view stays gone.
            Utils.getImageLoader()?.displayImage("https://uploads.example/public/uploads/guest-message/" + model?.image, mMessageImage,
                Utils.imgDisplayOptions, object : ImageLoadingListener {
                    override fun onLoadingStarted(imageUri: String, view: View) {
                        mProgressLay?.visibility = View.VISIBLE
                        mMessageImage?.visibility = View.GONE
                    }

                    override fun onLoadingFailed(
                        imageUri: String,
                        view: View,
                        failReason: FailReason
                    ) {
                        mProgressLay?.visibility = View.GONE
                    }

                    override fun onLoadingComplete(
                        imageUri: String,
                        view: View,
                        loadedImage: Bitmap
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

    /*
    * onClick Listener
    * */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> {
                onBackPressed()
            }
        }

    }


    /*
    * get Message Detail  API
    * */
    private fun getMessageDetailApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            // The request runs on a new thread, off the main thread. If id is null, nothing is
            // sent.
            Thread {
                id?.let { mGuestServiceClass?.getMessageDetailApi(it) }
            }.start()
        } else {
            // Records which call was skipped so that the network listener knows to repeat it once
            // the connection returns.
            mApiType = "detail"
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }

    /*
    * on BackPressed
    * */

    override fun onBackPressed() {
        // A screen opened from a notification may have nothing behind it, so this path goes
        // through the helper with GuestHomeActivity instead of a plain back press.
        if (mType == "notificationService") {
            CommonUtils.performIntentFinish(this,GuestHomeActivity::class.java)
        } else {
            CommonUtils.backPress(this)
        }
    }

    override fun getMessageAlertListener(
        mMessage: String,
        mArrayList: ArrayList<MessageAlertModel>,
        isLastPage: Boolean
    ) {
        // Only the first element is shown. An empty list leaves the views as they were.
        if (mArrayList.size > 0) {
            model = mArrayList[0]
            setDataInViews()
        }
    }


    override fun getNetworkListener(isEventClick: Boolean) {
        // The retry needs both a user-triggered event and a stored "detail" type. Unlike the first
        // fetch, it calls the service on the caller's thread.
        if (isEventClick) {
            id?.let {
                if (mApiType == "detail"){
                    mGuestServiceClass?.getMessageDetailApi(it) }
            }
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key first steps back through the web view's page history and consumes the
        // event; it falls through to normal handling only when no history is left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView?.canGoBack()!!) {
                mWebView?.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

}
