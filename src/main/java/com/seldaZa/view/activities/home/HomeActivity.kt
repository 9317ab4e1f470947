/*
 * Drives every home section through one HomeServiceClass. onCreate registers this activity as each
 * listener, opens the socket, then fires the home, configuration and social-link calls and the
 * first page of each of the five paged lists. Each PagedList owns an items list that its adapter
 * also reads, plus a loader lambda that calls the service with LIMIT and a page number. The
 * service answers through the listener methods near the end, and each one hands its page back to
 * the matching PagedList with a last-page flag. Button taps start other screens, and a scan result
 * is routed either to a member profile lookup or to an event check-in.
 */
package com.seldaZa.view.activities.home

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.seldaZa.R
import com.seldaZa.controller.constants.AppConstant
import com.seldaZa.controller.interfaces.homeListeners.HomeListener
import com.seldaZa.controller.interfaces.homeListeners.alphaLinks.AlphaViewClickListener
import com.seldaZa.controller.interfaces.homeListeners.alphaLinks.GetAlphaListListener
import com.seldaZa.controller.interfaces.homeListeners.directory.GetDirectoryListListener
import com.seldaZa.controller.interfaces.homeListeners.document.DocumentListener
import com.seldaZa.controller.interfaces.homeListeners.eventListener.IsEventAttendedListener
import com.seldaZa.controller.interfaces.homeListeners.messageAlert.MessageAlertListener
import com.seldaZa.controller.interfaces.homeListeners.newsListListener.NewsListListener
import com.seldaZa.controller.interfaces.homeListeners.otherUserProfileListener.GetOtherUserProfileListener
import com.seldaZa.controller.interfaces.homeListeners.socialLinkListener.GetSocialLinkListener
import com.seldaZa.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.seldaZa.controller.retrofit.apiServicesClass.userDetailService.UserDetailServices
import com.seldaZa.controller.retrofit.retrofitModel.login.User
import com.seldaZa.controller.retrofit.retrofitModel.otherUserProfile.Data
import com.seldaZa.controller.retrofit.retrofitModel.socialLinks.DataItem
import com.seldaZa.controller.sharedPreferences.PrefData
import com.seldaZa.controller.singleton.Singleton
import com.seldaZa.controller.utils.Utils
import com.seldaZa.model.homeModel.alphaLinkModel.AlphaLinkModel
import com.seldaZa.model.homeModel.directoryModel.DirectoryModel
import com.seldaZa.model.homeModel.documentModel.DocumentModel
import com.seldaZa.model.homeModel.messageModel.MessageAlertModel
import com.seldaZa.model.homeModel.newsModel.NewsListModel
import com.seldaZa.view.activities.drawer.messageAlert.MessageAlertDetailActivity
import com.seldaZa.view.activities.drawer.newsTicker.NewsTickerDetailActivity
import com.seldaZa.view.activities.drawer.setting.PrivacyPolicyActivity
import com.seldaZa.view.activities.guest.contactUs.ContactUsActivity
import com.seldaZa.view.activities.home.chat.groupChat.GroupChatActivity
import com.seldaZa.view.activities.home.chat.oneToOne.RecentChatActivity
import com.seldaZa.view.activities.home.directories.DirectoryDetailActivity
import com.seldaZa.view.activities.home.documents.DocumentListActivity
import com.seldaZa.view.activities.home.events.EventDetailActivity
import com.seldaZa.view.activities.home.events.EventsActivity
import com.seldaZa.view.activities.home.payment.PaymentActivity
import com.seldaZa.view.activities.home.profile.ProfileActivity
import com.seldaZa.view.activities.home.vipPartners.VipPartnerActivity
import com.seldaZa.view.adapter.drawerAdapters.AlphaLinksAdapter
import com.seldaZa.view.adapter.homeAdapters.HomeRowAdapter
import com.seldaZa.view.adapter.homeAdapters.PagedList
import com.seldaZa.view.dialogs.deleteAccount.DeleteAccountDialouge
import com.seldaZa.view.dialogs.scan.ScanDialog

import java.util.ArrayList

/**
 * The member home: the member's name, one entry for each screen reached from here, the social
 * links, and the alpha links, directory (with search), message alerts, news and document
 * categories as paged lists. It also opens the chat socket and handles scanned codes.
 *
 * The list services call back with isLastPage true on the last page (and on errors) and false
 * while more pages follow; each list asks for its next page when scrolled to its end.
 */
class HomeActivity : AppCompatActivity(), View.OnClickListener, HomeListener, GetSocialLinkListener,
    GetAlphaListListener, AlphaViewClickListener, GetDirectoryListListener, MessageAlertListener,
    NewsListListener, DocumentListener, IsEventAttendedListener, GetOtherUserProfileListener {

    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mNameText: TextView? = null
    private var mProfileButton: Button? = null
    private var mEventsButton: Button? = null
    private var mDonationsButton: Button? = null
    private var mVipPartnersButton: Button? = null
    private var mGroupChatButton: Button? = null
    private var mInboxButton: Button? = null
    private var mContactUsButton: Button? = null
    private var mPrivacyPolicyButton: Button? = null
    private var mScanButton: Button? = null
    private var mDeleteAccountButton: Button? = null
    private var mSocialLinksLay: LinearLayout? = null
    private var mDirectorySearchEdit: EditText? = null
    private var mAlphaRecyclerview: RecyclerView? = null
    private var mDirectoryRecyclerview: RecyclerView? = null
    private var mMessageRecyclerview: RecyclerView? = null
    private var mNewsRecyclerview: RecyclerView? = null
    private var mDocumentRecyclerview: RecyclerView? = null

    /**
     * Created in onCreate only after initViews. The loader lambdas read it when they run, so a
     * load asked for before it exists is skipped by the safe call.
     */
    private var mHomeService: HomeServiceClass? = null
    /**
     * Stays null until the first member code is scanned, so screens that never scan never build
     * it.
     */
    private var mUserDetailServices: UserDetailServices? = null

    /**
     * Read by the directory loader each time it runs, so every page of one search, not just the
     * first, is filtered by the same text.
     */
    private var mDirectorySearch = ""
    /**
     * Each list passes LIMIT as the page size and the page number its PagedList hands in. Only the
     * directory sends a search text; the other four send an empty one.
     */
    private val mAlphaLinks = PagedList(ArrayList<AlphaLinkModel>()) { page ->
        mHomeService?.getAlphaLinksApi(LIMIT, page, "")
    }
    private val mDirectory = PagedList(ArrayList<DirectoryModel>()) { page ->
        mHomeService?.getDirectoriesList(LIMIT, page, mDirectorySearch)
    }
    private val mMessages = PagedList(ArrayList<MessageAlertModel>()) { page ->
        mHomeService?.getMessageAlertApi(LIMIT, page, "")
    }
    private val mNews = PagedList(ArrayList<NewsListModel>()) { page ->
        mHomeService?.getNewTickerApi(LIMIT, page, "")
    }
    private val mDocuments = PagedList(ArrayList<DocumentModel>()) { page ->
        mHomeService?.getDocumentCategories(LIMIT, page, "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.init(this)
        setContentView(R.layout.activity_home)
        initViews()

        // The service is built after initViews, so the adapters already hold the PagedList item
        // lists when the first pages arrive.
        mHomeService = HomeServiceClass(this)
        // Every listener is registered before any request below is sent, so no answer can come
        // back without a receiver.
        mHomeService?.getHomeListener(this)
        mHomeService?.getSocialLinkListener(this)
        mHomeService?.getAlphaLinks(this)
        mHomeService?.getDirectoryList(this)
        mHomeService?.getMessageAlertListener(this)
        mHomeService?.getNewsTickerListener(this)
        mHomeService?.getDocumentListener(this)
        mHomeService?.getEventAttendListener(this)

        // The chat socket is opened once for the signed-in member.
        Singleton.connect()

        // These requests are fired one after another without waiting for each other; their answers
        // may come back in any order.
        mHomeService?.getHomeApi()
        // Both configuration calls store their answer in the preferences themselves.
        mHomeService?.getConfigurationApi()
        mHomeService?.getOwnerConfigurationApi()
        mHomeService?.getSocialLinksApi()
        // The first pages are asked for only now that mHomeService exists; called any earlier, the
        // loader lambdas would do nothing.
        mAlphaLinks.reload()
        mDirectory.reload()
        mMessages.reload()
        mNews.reload()
        mDocuments.reload()
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        // INVISIBLE rather than GONE, so the toolbar keeps the back image's space and the title
        // does not shift.
        mBackImg?.visibility = View.INVISIBLE

        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.home_title)

        mNameText = findViewById(R.id.mNameText)

        mProfileButton = findViewById(R.id.mProfileButton)
        mProfileButton?.setOnClickListener(this)
        mEventsButton = findViewById(R.id.mEventsButton)
        mEventsButton?.setOnClickListener(this)
        mDonationsButton = findViewById(R.id.mDonationsButton)
        mDonationsButton?.setOnClickListener(this)
        mVipPartnersButton = findViewById(R.id.mVipPartnersButton)
        mVipPartnersButton?.setOnClickListener(this)
        mGroupChatButton = findViewById(R.id.mGroupChatButton)
        mGroupChatButton?.setOnClickListener(this)
        mInboxButton = findViewById(R.id.mInboxButton)
        mInboxButton?.setOnClickListener(this)
        mContactUsButton = findViewById(R.id.mContactUsButton)
        mContactUsButton?.setOnClickListener(this)
        mPrivacyPolicyButton = findViewById(R.id.mPrivacyPolicyButton)
        mPrivacyPolicyButton?.setOnClickListener(this)
        mScanButton = findViewById(R.id.mScanButton)
        mScanButton?.setOnClickListener(this)
        mDeleteAccountButton = findViewById(R.id.mDeleteAccountButton)
        mDeleteAccountButton?.setOnClickListener(this)

        mSocialLinksLay = findViewById(R.id.mSocialLinksLay)

        mAlphaRecyclerview = findViewById(R.id.mAlphaRecyclerview)
        // The adapter gets the PagedList's own items list, so rows appear as soon as received()
        // fills that list.
        val mAlphaAdapter = AlphaLinksAdapter(this, mAlphaLinks.items)
        mAlphaAdapter.getAlphaClick(this)
        mAlphaLinks.attach(mAlphaRecyclerview, mAlphaAdapter)

        mDirectoryRecyclerview = findViewById(R.id.mDirectoryRecyclerview)
        // HomeRowAdapter takes the list, a lambda for the row text, an optional second lambda
        // (null here, the date for news) and a click handler. The click handler opens the detail
        // screen with the whole model as the "model" extra.
        mDirectory.attach(mDirectoryRecyclerview, HomeRowAdapter(mDirectory.items, { it.name }, null) { model ->
            val intent = Intent(this, DirectoryDetailActivity::class.java)
            intent.putExtra("model", model)
            startActivity(intent)
        })

        mDirectorySearchEdit = findViewById(R.id.mDirectorySearchEdit)
        mDirectorySearchEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Fires on every keystroke, so typing "abc" starts three reloads, searching "a", "ab"
            // and "abc". Because of the trim, "ab " and "ab" search the same text.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each change starts the directory again at page 1 with the new search.
                mDirectorySearch = s.toString().trim()
                mDirectory.reload()
            }

            override fun afterTextChanged(s: Editable) {}
        })

        mMessageRecyclerview = findViewById(R.id.mMessageRecyclerview)
        mMessages.attach(mMessageRecyclerview, HomeRowAdapter(mMessages.items, { it.name }, null) { model ->
            val intent = Intent(this, MessageAlertDetailActivity::class.java)
            intent.putExtra("model", model)
            startActivity(intent)
        })

        mNewsRecyclerview = findViewById(R.id.mNewsRecyclerview)
        mNews.attach(mNewsRecyclerview, HomeRowAdapter(mNews.items, { it.name }, { it.date }) { model ->
            val intent = Intent(this, NewsTickerDetailActivity::class.java)
            // Unlike the other lists, the news detail receives only the item id as a string, not
            // the model.
            intent.putExtra("id", model.id.toString())
            startActivity(intent)
        })

        mDocumentRecyclerview = findViewById(R.id.mDocumentRecyclerview)
        mDocuments.attach(mDocumentRecyclerview, HomeRowAdapter(mDocuments.items, { it.name }, null) { model ->
            val intent = Intent(this, DocumentListActivity::class.java)
            intent.putExtra("model", model)
            startActivity(intent)
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mProfileButton -> {
                startActivity(Intent(this, ProfileActivity::class.java))
            }
            R.id.mEventsButton -> {
                startActivity(Intent(this, EventsActivity::class.java))
            }
            R.id.mDonationsButton -> {
                startActivity(Intent(this, PaymentActivity::class.java))
            }
            R.id.mVipPartnersButton -> {
                startActivity(Intent(this, VipPartnerActivity::class.java))
            }
            R.id.mGroupChatButton -> {
                startActivity(Intent(this, GroupChatActivity::class.java))
            }
            R.id.mInboxButton -> {
                startActivity(Intent(this, RecentChatActivity::class.java))
            }
            R.id.mContactUsButton -> {
                val intent = Intent(this, ContactUsActivity::class.java)
                // "home" makes ContactUsActivity send through the member endpoint instead of the
                // guest one.
                intent.putExtra("from", "home")
                startActivity(intent)
            }
            R.id.mPrivacyPolicyButton -> {
                startActivity(Intent(this, PrivacyPolicyActivity::class.java))
            }
            R.id.mScanButton -> {
                startScan()
            }
            R.id.mDeleteAccountButton -> {
                // The dialog handles confirming and deleting the account; nothing else happens
                // here.
                DeleteAccountDialouge(this).deleteAccount()
            }
        }
    }

    /*-------------------------------------------> Scan <-----------------------------------------*/
    private fun startScan() {
        try {
            // An implicit intent for an external scanner app. When no installed app answers
            // SCAN_ACTION, the ActivityNotFoundException is caught and a toast is shown instead of
            // a crash.
            startActivityForResult(Intent(SCAN_ACTION), SCAN_REQUEST)
        } catch (e: ActivityNotFoundException) {
            Utils.showToast(this, getString(R.string.home_scanner_missing))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled scan, or a result for any other request code, is ignored. A missing
        // "SCAN_RESULT" extra becomes an empty string, which ends in the unknown-code toast.
        if (requestCode == SCAN_REQUEST && resultCode == RESULT_OK) {
            onCodeScanned(data?.getStringExtra("SCAN_RESULT").orEmpty().trim())
        }
    }

    /**
     * A member's QR code holds the member id (digits); an event check-in code is "event:<id>".
     */
    private fun onCodeScanned(mCode: String) {
        // Worked cases: "12345" is all digits and looks up that member. "event:77" leaves mEventId
        // "77" and checks in to event 77. "event:" leaves an empty id, and "", "abc" or "event:7a"
        // match no branch, so each of these shows the unknown-code toast.
        val mEventId = mCode.removePrefix(EVENT_PREFIX)
        if (mCode.isNotEmpty() && mCode.all { it.isDigit() }) {
            // The service is built and its listener registered once, on the first member scan,
            // then reused for later scans.
            if (mUserDetailServices == null) {
                mUserDetailServices = UserDetailServices(this)
                mUserDetailServices?.getOtherUserProfileListener(this)
            }
            mUserDetailServices?.getOtherUserProfile(mCode)
        } else if (mCode.startsWith(EVENT_PREFIX) && mEventId.isNotEmpty() && mEventId.all { it.isDigit() }) {
            // The check-in answer comes back through isEventAttended, and a failure comes back
            // through error.
            mHomeService?.getIsEventAttended(mEventId)
        } else {
            Utils.showToast(this, getString(R.string.home_scan_unknown))
        }
    }

    override fun getOtherUserProfileListener(mModel: Data?) {
        // The profile from a member scan is shown in ScanDialog. The model may be null and is
        // passed on as it is.
        ScanDialog(this).scanDialog(mModel)
    }

    /**
     * After a check-in, the service's message is shown and the event opens with the id returned by
     * the service, as an upcoming event.
     */
    override fun isEventAttended(message: String, id: String) {
        Utils.showToast(this, message)
        val intent = Intent(this, EventDetailActivity::class.java)
        intent.putExtra("EventId", id)
        intent.putExtra("Event_type", AppConstant.ORDER_BY_UPCOMING)
        startActivity(intent)
    }

    /**
     * Shared error callback: every listener that reports errors through this method ends up
     * showing the message as a toast.
     */
    override fun error(message: String) {
        Utils.showToast(this, message)
    }

    /*-------------------------------------------> Home data <-----------------------------------------*/
    override fun getHomeListener(user: User) {
        // Stored for the screens that read the signed-in member (profile, group chat, inbox).
        PrefData.setUserDetailModel(this, "key_user_detail_model", user)
        mNameText?.text = user.name
    }

    override fun getSocialLinkListener(mMessage: String, data: ArrayList<DataItem>) {
        // Rows are cleared first, so a repeated social-links answer replaces the rows instead of
        // adding duplicates.
        mSocialLinksLay?.removeAllViews()
        for (item in data) {
            // The parent is passed so the row gets this layout's parameters, but attachToRoot is
            // false because addView below adds it.
            val mRow = LayoutInflater.from(this).inflate(R.layout.list_item_home_row, mSocialLinksLay, false)
            mRow.findViewById<TextView>(R.id.mRowText).text = item.name
            mRow.setOnClickListener {
                Utils.openUrl(item.link.toString(), this)
            }
            mSocialLinksLay?.addView(mRow)
        }
    }

    override fun getAlphaLinks(list: ArrayList<AlphaLinkModel>, isLastPage: Boolean) {
        // Each list callback only forwards the page and its flag; PagedList decides whether more
        // pages may be asked for.
        mAlphaLinks.received(list, isLastPage)
    }

    override fun getAlphaClick(mModel: AlphaLinkModel) {
        // An alpha link opens in the same way as a social link, through Utils.openUrl.
        Utils.openUrl(mModel.link.toString(), this)
    }

    override fun getDirectoryList(list: ArrayList<DirectoryModel>, isLastPage: Boolean) {
        mDirectory.received(list, isLastPage)
    }

    override fun getMessageAlertListener(
        mMessage: String, mArrayList: ArrayList<MessageAlertModel>, isLastPage: Boolean
    ) {
        mMessages.received(mArrayList, isLastPage)
    }

    override fun getNewsListListener(mMessage: String, list: ArrayList<NewsListModel>, isLastPage: Boolean) {
        // The news call reports errors with false as well, so only a successful page allows the
        // next one.
        mNews.received(list, mMessage != "success" || isLastPage)
    }

    override fun getDocumentListener(mMessage: String, arraylist: ArrayList<DocumentModel>, isLastPage: Boolean) {
        mDocuments.received(arraylist, isLastPage)
    }

    companion object {
        /**
         * Request code that onActivityResult checks to tell a scan answer from any other result.
         */
        const val SCAN_REQUEST = 49374
        const val SCAN_ACTION = "com.google.zxing.client.android.SCAN"
        /**
         * Removed from a scanned code to get the event id; codes without it are treated as member
         * ids or rejected.
         */
        const val EVENT_PREFIX = "event:"
        /**
         * Page size sent with every list call, as a string.
         */
        private const val LIMIT = "20"
    }
}
