/*
 * Shows the detail of one news item, identified by the "id" extra from the launching intent.
 * onCreate registers this activity as the listener for the home service and the network utility,
 * then sets up the views, and the setup starts the detail request. The request runs on a
 * background thread, and its result returns through getNewsDetailListener, which fills the name,
 * the HTML description, the date and the image. When there is no connection, mApiType records the
 * pending request so that getNetworkListener can send it again after the internet dialog reports a
 * click.
 */
package com.seldaZa.view.activities.drawer.newsTicker

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.seldaZa.R
import com.seldaZa.controller.interfaces.homeListeners.newsListListener.NewsDetailListener
import com.seldaZa.controller.interfaces.networkListener.NetworkListener
import com.seldaZa.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.seldaZa.controller.utils.CommonUtils
import com.seldaZa.controller.utils.NetworkConnectionUtil
import com.seldaZa.controller.utils.Utils
import com.seldaZa.model.homeModel.newsModel.NewsListModel
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import im.delight.android.webview.AdvancedWebView

class NewsTickerDetailActivity : AppCompatActivity(), NewsDetailListener, NetworkListener {
    private var mHomeService: HomeServiceClass?=null
    /**
     * Holds the value of the "id" extra; it is sent as the only argument of every detail request.
     */
    private var mId=""
    private var mImage:ImageView? = null
    private var mBackImg:ImageView? = null
    private var mDateText: TextView? = null
    private var mNameText: TextView? = null
    private var mNewsDescriptionText: TextView? = null
    private var mWebView: AdvancedWebView? = null
    /**
     * Set to "newsDetail" only when a request was put off for lack of a connection;
     * getNetworkListener checks it before retrying.
     */
    private var mApiType=""
    private var mProgressLay: LinearLayout?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_ticker_detail)
       try {
           getIntentData()
           mHomeService= HomeServiceClass(this)
           // Registration has to come before initViews, because initViews starts the request whose
           // reply arrives through this listener.
           mHomeService?.getNewsTickerDetailListener(this)
           NetworkConnectionUtil.getNetworkListener(this)
           initViews()
       }catch (e:Exception) {
           e.printStackTrace()
       }
    }

   private fun getIntentData(){
        val bundle =intent?.extras
        // If the extras or the "id" entry is missing, the !! throws, and onCreate's catch then
        // skips the rest of the setup, including the request.
        mId= bundle?.getString("id")!!
    }
    private fun initViews() {
        mImage= findViewById(R.id.mImage)
        mBackImg= findViewById(R.id.mBackImg)
        mDateText= findViewById(R.id.mDateText)
        mNameText= findViewById(R.id.mNameText)
        mNewsDescriptionText= findViewById(R.id.mNewsDescriptionText)
        mProgressLay= findViewById(R.id.mProgressLay)
        mBackImg?.setOnClickListener {
            onBackPressed()
        }

        // The web view is configured before getNewsDetailApi runs, so the later loadHtml call uses
        // these settings.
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
        mWebView?.settings?.setDefaultFontSize(10)
        mWebView?.settings?.setJavaScriptCanOpenWindowsAutomatically(true)
        getNewsDetailApi()
    }
    private fun getNewsDetailApi(){
        Utils.showProgressDialog(this)
        // The check runs right before isConnected is read, so the branch below depends on it.
        NetworkConnectionUtil.checkConnection()
        if(NetworkConnectionUtil.isConnected()){
            // The network call runs off the main thread, and its result comes back through
            // getNewsDetailListener.
            Thread {
                mHomeService?.getNewsTickerDetailApi(mId)
            }.start()
        }else {
            // remembered so the request can be retried from the internet dialog
            mApiType="newsDetail"
            NetworkConnectionUtil.showInternetDialog(this,false,true)
        }
    }

    /**
     * A null date leaves the date text empty.
     */
    private fun setDataInViews(model:NewsListModel){
       mNameText?.text= model?.name
        mWebView?.loadHtml(model?.description?.trim())
        val date= model?.date
        // The conversion runs only when a date is present; otherwise newDate stays null.
        val newDate= date?.let { Utils.convertDateToParticularFormat(it) }
        mDateText?.text= newDate
        // The image name is appended to a fixed path. The listener shows the progress layout and
        // hides the image while loading, and it shows the image only on success, so after a
        // failure or cancel the image stays hidden.
        Utils.getImageLoader()?.displayImage("https://portal.example/public/uploads/news/"+model?.image, mImage, Utils.imgDisplayOptions,
            object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View) {
                   mProgressLay?.visibility= View.VISIBLE
                    mImage?.visibility= View.GONE
                }

                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    mProgressLay?.visibility= View.GONE
                }

                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                    mProgressLay?.visibility= View.GONE
                    mImage?.visibility= View.VISIBLE
                    mImage?.setImageBitmap(loadedImage)
                }

                override fun onLoadingCancelled(imageUri: String, view: View) {
                    mProgressLay?.visibility= View.GONE
                }
            })


    }

    override fun getNewsDetailListener(mMessage: String, mNewsListModel: NewsListModel) {
        Utils.hideProgressDialog()
        // Any message other than "success" only dismisses the progress dialog.
        when(mMessage){
            "success"->{
                setDataInViews(mNewsListModel)
            }
        }
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick) {
            if(mApiType=="newsDetail"){
                // This retry calls the service on the current thread, not in a new Thread as
                // getNewsDetailApi does.
                mHomeService?.getNewsTickerDetailApi(mId)
            }
        }
    }

    /**
     * Both the back image and system back go through CommonUtils.backPress.
     */
    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }
}
