/*
 * Shows one document inside a WebView. The document comes either as a parcelable model in the
 * launch intent or, when opened from a notification, as an id that is fetched through
 * HomeServiceClass. onCreate reads the intent first, because initViews uses mType and model to set
 * the title and choose between loading at once and fetching. A fetched document comes back through
 * getDocumentListener, which stores it in modelById and loads it. When there is no connection,
 * mApiType records the step to repeat, and getNetworkListener retries that step after the user
 * acts on the dialog.
 */
package com.seldaZa.view.activities.home.documents

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.seldaZa.R
import com.seldaZa.controller.interfaces.homeListeners.document.DocumentIdListener
import com.seldaZa.controller.interfaces.networkListener.NetworkListener
import com.seldaZa.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.seldaZa.controller.utils.CommonUtils
import com.seldaZa.controller.utils.NetworkConnectionUtil
import com.seldaZa.controller.utils.Utils
import com.seldaZa.model.homeModel.documentModel.DocumentIdModel
import com.seldaZa.model.homeModel.documentModel.DocumentModel
import com.seldaZa.view.activities.home.HomeActivity

import im.delight.android.webview.AdvancedWebView

class DocumentWebViewActivity : AppCompatActivity(), NetworkListener, View.OnClickListener,
    DocumentIdListener {

    private var mToolbarText: TextView? = null
    private var mBackImg: ImageView? = null
    private var mShareImg: ImageView? = null
    private var mWebView: AdvancedWebView? = null
    private var model: DocumentModel? = null
    private var modelById: DocumentIdModel? = null
    /**
     * Prefix for the Google Docs viewer; the full document address is appended as its url
     * parameter.
     */
    private var openDocUrl = "http://docs.google.com/gview?embedded=true&url="
    /**
     * Stays empty until a connection check fails; then it holds "webview" or "documentById" to
     * select the retry in getNetworkListener.
     */
    private var mApiType = ""
    /**
     * "notificationService" selects the fetch-by-id flow; any other value, including null, selects
     * the model-from-intent flow.
     */
    private var mType: String? = ""
    private var mHomeService: HomeServiceClass? = null
    private var id: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document_webview)
        try {
            getDataFromIntent()
            // Registers this activity with NetworkConnectionUtil, which calls getNetworkListener
            // back when the user responds to the no-internet dialog.
            NetworkConnectionUtil.getNetworkListener(this)
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getDataFromIntent() {
        if (intent?.extras != null) {
            mType = intent?.extras?.getString("type")
        }
        if (mType == "notificationService") {
            id = intent?.extras?.getString("target_id")
            mHomeService = HomeServiceClass(this)
            // Registers this activity as the callback before any request is made, so the
            // getDocumentById result reaches getDocumentListener.
            mHomeService!!.getDocumentIdListener(this)
        } else {
            model = intent?.extras?.getParcelable<DocumentModel>("model")
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mShareImg = findViewById(R.id.mShareImg)
        mShareImg?.setOnClickListener(this)

        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.setVisibility(View.VISIBLE)
        // In the notification flow model is null, so the title is set when the document arrives.
        mToolbarText?.setText(model?.name)
        mToolbarText?.setAllCaps(false)

        mWebView = findViewById(R.id.mWebView)

        if (mType == "notificationService") {
            getDocumentByIdApi()
        } else {
            getData()
        }

    }

    private fun getDocumentByIdApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            // The request runs off the main thread; its result comes back only through
            // getDocumentListener, not from this method.
            Thread {
                id?.let {
                    mHomeService?.getDocumentById(it)
                }
            }.start()
        } else {
            mApiType = "documentById"
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }

    private fun getData() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            // The worker thread posts straight back to the UI thread, because the WebView may only
            // be configured and loaded there.
            Thread {
                runOnUiThread {
                    loadUrlInWebView()
                }
            }.start()
        } else {
            mApiType = "webview"
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }

    /**
     * Branch order matters because the checks use contains, not the file extension. For example,
     * "a.pdf" is loaded as openDocUrl + upload path + "a.pdf". "b.docx" matches "doc" and also
     * goes through the viewer. "c.html" is loaded from the upload path without the viewer.
     */
    private fun loadUrlInWebView() {
        mWebView?.setDesktopMode(false)
        mWebView?.getSettings()?.setSupportMultipleWindows(true)
        mWebView?.setMixedContentAllowed(true)
        mWebView?.setCookiesEnabled(true)
        mWebView?.setThirdPartyCookiesEnabled(true)
        mWebView?.getSettings()?.setDomStorageEnabled(true)
        mWebView?.getSettings()?.setCacheMode(WebSettings.LOAD_DEFAULT)
        mWebView?.getSettings()?.setJavaScriptEnabled(true)
        mWebView?.getSettings()?.setJavaScriptCanOpenWindowsAutomatically(true)
        // pdf and doc files are shown through the Google Docs viewer, html files directly
        if (mType == "notificationService") {
            // For "text" documents, a file that matches none of the three checks is loaded as it
            // stands, as a complete address.
            if (modelById?.type == "text") {
                if (modelById?.file?.contains("pdf", ignoreCase = true)!!) {
                    mWebView?.loadUrl(openDocUrl + "https://docs-portal.example/public/uploads/document/" + modelById?.file)
                } else if (modelById?.file?.contains("doc", ignoreCase = true)!!) {
                    mWebView?.loadUrl(openDocUrl + "https://docs-portal.example/public/uploads/document/" + modelById?.file)
                } else if (modelById?.file?.contains("html", ignoreCase = true)!!) {
                    mWebView?.loadUrl("https://docs-portal.example/public/uploads/document/" + modelById?.file)
                } else {
                    mWebView?.loadUrl(modelById?.file!!)
                }
            } else {
                // For other document types, an unmatched file name is always appended to the
                // upload path.
                if (modelById?.file?.contains("pdf", ignoreCase = true)!!) {
                    mWebView?.loadUrl(openDocUrl + "https://docs-portal.example/public/uploads/document/" + modelById?.file)
                } else if (modelById?.file?.contains("doc", ignoreCase = true)!!) {
                    mWebView?.loadUrl(openDocUrl + "https://docs-portal.example/public/uploads/document/" + modelById?.file)
                } else if (modelById?.file?.contains("html", ignoreCase = true)!!) {
                    mWebView?.loadUrl("https://docs-portal.example/public/uploads/document/" + modelById?.file)
                } else {
                    mWebView?.loadUrl("https://docs-portal.example/public/uploads/document/" + modelById?.file)
                }
            }
        } else {
            if (model?.file?.contains("pdf", ignoreCase = true)!!) {
                mWebView?.loadUrl(openDocUrl + "https://docs-portal.example/public/uploads/document/" + model?.file)
            } else if (model?.file?.contains("doc", ignoreCase = true)!!) {
                mWebView?.loadUrl(openDocUrl + "https://docs-portal.example/public/uploads/document/" + model?.file)
            } else if (model?.file?.contains("html", ignoreCase = true)!!) {
                mWebView?.loadUrl("https://docs-portal.example/public/uploads/document/" + model?.file)
            } else if (model?.file?.contains("http", ignoreCase = true)!!) {
                mWebView?.loadUrl(model?.file!!)
            } else {
                mWebView?.loadUrl("https://docs-portal.example/public/uploads/document/" + model?.file)
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mBackImg -> {
                onBackPressed()
            }
            R.id.mShareImg -> {
                try {
                    // A file that is already a link is shared as it was loaded.
                    val file = model?.file ?: modelById?.file
                    Utils.shareUrl(
                        if (file?.contains("http", ignoreCase = true) == true) file
                        else "https://docs-portal.example/public/uploads/document/" + file,
                        this
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    @SuppressLint("OnBackPressed")
    override fun onBackPressed() {
        // In the notification flow, back goes to HomeActivity through
        // CommonUtils.performIntentFinish instead of the usual CommonUtils.backPress.
        if (mType == "notificationService") {
            CommonUtils.performIntentFinish(
                this, HomeActivity::class.java
            )
        } else {
            CommonUtils.backPress(this)
        }
    }

    /**
     * Acts only when isEventClick is true. The "webview" retry calls loadUrlInWebView directly,
     * while "documentById" repeats the connection check and the fetch.
     */
    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick) {
            if (mApiType == "webview") {
                loadUrlInWebView()
            } else if (mApiType == "documentById") {
                getDocumentByIdApi()
            }
        }
    }

    /**
     * Any message other than "success" is ignored, so the page stays blank. On success the title
     * is set here, because model is null in this flow and initViews could not set it.
     */
    override fun getDocumentListener(mMessage: String, mDocumentIdModel: DocumentIdModel) {
        if (mMessage == "success") {
            modelById = mDocumentIdModel
            mToolbarText?.text = mDocumentIdModel.name
            loadUrlInWebView()
        }
    }


}
