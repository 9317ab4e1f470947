/*
 * Shows a single document in a Chrome Custom Tab, either from a document model passed in the
 * launching intent or from one fetched by its id when the intent's type extra is
 * "notificationService". On the fetch path, the activity registers itself as the service's
 * document listener, the request runs on a background thread, and getDocumentListener opens the
 * tab once the answer arrives. The URL comes from the model's file field. PDF and Word names go
 * through the viewer prefix, and names without "http" get the upload base path first. When the
 * device is offline, mApiType records the pending fetch so getNetworkListener can retry it.
 */
package com.seldaZa.view.activities.home.documents

import android.app.PendingIntent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.seldaZa.R
import com.seldaZa.controller.interfaces.homeListeners.document.DocumentIdListener
import com.seldaZa.controller.interfaces.networkListener.NetworkListener
import com.seldaZa.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.seldaZa.controller.utils.CommonUtils
import com.seldaZa.controller.utils.NetworkConnectionUtil
import com.seldaZa.model.homeModel.documentModel.DocumentIdModel
import com.seldaZa.model.homeModel.documentModel.DocumentModel
import com.seldaZa.view.activities.home.HomeActivity

class DocumentCustomChromeActivity : AppCompatActivity(), DocumentIdListener, NetworkListener {
    private var model: DocumentModel? = null
    private var modelById: DocumentIdModel? = null
    private var mHomeService: HomeServiceClass? = null
    /**
     * Read from the target_id extra only on the notification path; a null id makes the fetch
     * thread do nothing.
     */
    private var id: String? = ""
    private var mUrl: String = ""
    /**
     * Set only when the by-id fetch is attempted offline, and never reset afterwards.
     */
    private var mApiType: String = ""
    private var mType: String? = ""
    /**
     * The document's full URL is appended as-is, without encoding, as the value of the url query
     * parameter.
     */
    private var openDocUrl = "http://docs.google.com/gview?embedded=true&url="

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document_custom_chrome)
        try {
            getIntentData()
            NetworkConnectionUtil.getNetworkListener(this)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

 private fun getIntentData() {
        // Without extras mType keeps its empty default, so the flow falls through to the
        // parcelable model branch.
        if (intent != null && intent.extras != null) {
            mType = intent.extras?.getString("type")
        }
        if (mType != null && mType == "notificationService") {
            id = intent?.extras?.getString("target_id")
            // The listener is attached to the service before the request, so the reply can reach
            // getDocumentListener.
            mHomeService = HomeServiceClass(this)
            mHomeService?.getDocumentIdListener(this)
            getDocumentByIdApi()
        } else {
            model = intent?.extras?.getParcelable("model")
            getCustomChromeTabView()
        }
    }

    /**
     * Branches are tested in order and compare extensions ignoring case. For example, "report.PDF"
     * without "http" becomes openDocUrl + base path + "report.PDF". A ".docx" name matches ".doc",
     * and "page.html" gets only the base path, with no viewer prefix.
     */
    fun getCustomChromeTabView() {
        // PDF and Word files are opened through the embedded Google Docs viewer
        if (mType == "notificationService") {
            if (modelById?.file?.contains(".pdf", true)!!) {
                // In the PDF, Word and HTML branches, the "http" check is case-sensitive; only the
                // final branch ignores case.
                mUrl = if (modelById?.file?.contains("http")!!) {
                    openDocUrl + modelById?.file
                } else {
                    openDocUrl + "https://docs-host.example/public/uploads/document/" + modelById?.file
                }
            } else if (modelById?.file?.contains(".doc", true)!!) {
                mUrl = if (modelById?.file?.contains("http")!!) {
                    openDocUrl + modelById?.file
                } else {
                    openDocUrl + "https://docs-host.example/public/uploads/document/" + modelById?.file
                }
            } else if (modelById?.file?.contains(".html", true)!!) {
                mUrl = if (modelById?.file?.contains("http")!!) {
                    modelById?.file.orEmpty()
                } else {
                    "https://docs-host.example/public/uploads/document/" + modelById?.file.orEmpty()
                }
            } else {
                mUrl = if (modelById?.file?.contains("http", true)!!) {
                    modelById?.file.orEmpty()
                } else {
                    "https://docs-host.example/public/uploads/document/" + modelById?.file
                }
            }
        } else {
            if (model?.file?.contains(".pdf", true)!!) {
                mUrl = if (model?.file?.contains("http")!!) {
                    openDocUrl + model?.file
                } else {
                    openDocUrl + "https://docs-host.example/public/uploads/document/" + model?.file
                }
            } else if (model?.file?.contains(".doc", true)!!) {
                mUrl = if (model?.file?.contains("http")!!) {
                    openDocUrl + model?.file
                } else {
                    openDocUrl + "https://docs-host.example/public/uploads/document/" + model?.file
                }
            } else if (model?.file?.contains(".html", true)!!) {
                mUrl = if (model?.file?.contains("http")!!) {
                    model?.file.orEmpty()
                } else {
                    "https://docs-host.example/public/uploads/document/" + model?.file.orEmpty()
                }
            } else {
                mUrl = if (model?.file?.contains("http", true)!!) {
                    model?.file.orEmpty()
                } else {
                    "https://docs-host.example/public/uploads/document/" + model?.file
                }
            }
        }
        val builder = CustomTabsIntent.Builder()
        builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorAccent))
        builder.addDefaultShareMenuItem()
        // This separately built intent carries mUrl and is wrapped in the PendingIntent for the
        // extra menu item, with request code 100.
        val customTabsIntent = CustomTabsIntent.Builder().build()
        val actionIntent = customTabsIntent.intent
        actionIntent.data = Uri.parse(mUrl)
        builder.addMenuItem(
            "Sample item",
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.getActivity(
                this,
                100,
                actionIntent,
                PendingIntent.FLAG_IMMUTABLE
            ) else PendingIntent.getActivity(
                this,
                100,
                actionIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
        builder.setShowTitle(true)
        builder.setStartAnimations(this, android.R.anim.fade_in, android.R.anim.fade_out)
        builder.setExitAnimations(this, android.R.anim.fade_in, android.R.anim.fade_out)
        // Opens the tab with the builder's toolbar colour, share item, title and fade animations.
        builder.build().launchUrl(this, Uri.parse(mUrl))
    }

    override fun getDocumentListener(mMessage: String, mDocumentIdModel: DocumentIdModel) {
        // Any message other than "success" is ignored, so no tab opens and the activity stays on
        // its own layout.
        if (mMessage == "success") {
            modelById = mDocumentIdModel
            getCustomChromeTabView()

        }
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        // A retry happens only when isEventClick is true and the last offline attempt was the
        // by-id fetch.
        if (isEventClick) {
            if (mApiType == "documentById") {
                getDocumentByIdApi()
            }

        }
    }

    private fun getDocumentByIdApi() {
        // The connection state is refreshed before isConnected is read.
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            // The network call runs off the main thread, and its result comes back through
            // getDocumentListener.
            Thread {
                id?.let { id ->
                    mHomeService?.getDocumentById(id)
                }
            }.start()
        } else {
            mApiType = "documentById"
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }

    override fun onBackPressed() {
        // Activities opened from a notification go to HomeActivity through performIntentFinish;
        // all others use CommonUtils.backPress.
        if (mType == "notificationService") {
            CommonUtils.performIntentFinish(this, HomeActivity::class.java)
        } else {
            CommonUtils.backPress(this)
        }
    }
}
