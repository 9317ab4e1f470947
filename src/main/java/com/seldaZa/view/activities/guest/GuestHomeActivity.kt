/*
 * Builds the guest home screen and feeds two lists from one GuestServiceClass. onCreate prepares
 * the image loader, stores the guest flag and wires the views. It then creates the service,
 * registers this activity for both callbacks and starts the feature request and the first message
 * page. The feature list comes back through guestListener. Message pages come back through
 * getMessageAlertListener into a PagedList, which asks for each page through the service.
 */
package com.seldaZa.view.activities.guest

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seldaZa.R
import com.seldaZa.controller.interfaces.guestListeners.GuestListener
import com.seldaZa.controller.interfaces.homeListeners.messageAlert.MessageAlertListener
import com.seldaZa.controller.retrofit.apiServicesClass.guestServiceClass.GuestServiceClass
import com.seldaZa.controller.retrofit.retrofitModel.guest.GuestHomeModel
import com.seldaZa.controller.sharedPreferences.PrefData
import com.seldaZa.controller.utils.CommonUtils
import com.seldaZa.controller.utils.Utils
import com.seldaZa.model.homeModel.messageModel.MessageAlertModel
import com.seldaZa.view.activities.guest.contactUs.ContactUsActivity
import com.seldaZa.view.activities.guest.message.GuestMessageDetailActivity
import com.seldaZa.view.activities.userDetail.LoginActivity
import com.seldaZa.view.adapter.homeAdapters.HomeRowAdapter
import com.seldaZa.view.adapter.homeAdapters.PagedList

import java.util.ArrayList

/**
 * Home for guests: the guest features, the guest messages (paged, a row opens
 * GuestMessageDetailActivity) and contact us. Reaching this screen means the guest registration
 * succeeded, so the guest flag is stored here for the next start.
 */
class GuestHomeActivity : AppCompatActivity(), View.OnClickListener, GuestListener, MessageAlertListener {

    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mContactUsButton: Button? = null
    private var mMemberSignInButton: Button? = null
    private var mFeatureRecyclerview: RecyclerView? = null
    private var mMessageRecyclerview: RecyclerView? = null
    /**
     * This stays null until onCreate creates it, so any page request made earlier would do
     * nothing.
     */
    private var mGuestService: GuestServiceClass? = null

    /**
     * The adapter keeps this same list object, so updates must change its contents rather than
     * assign a new list.
     */
    private var mFeatureList: ArrayList<GuestHomeModel> = ArrayList()
    private var mFeatureAdapter: HomeRowAdapter<GuestHomeModel>? = null

    /**
     * Each page request sends LIMIT, the page the PagedList asks for and an empty last argument.
     * The lambda reads mGuestService when it runs, not when it is built.
     */
    private val mMessages = PagedList(ArrayList<MessageAlertModel>()) { page ->
        mGuestService?.getMessageAlertApi(LIMIT, page, "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the views are built so the image loader has a context when rows load images.
        Utils.init(this)
        setContentView(R.layout.activity_guest_home)
        PrefData.setBooleanPrefs(this, "key_is_guest", true)
        initViews()

        mGuestService = GuestServiceClass(this)
        // Both listeners are registered before the requests below, so the replies have somewhere
        // to go.
        mGuestService?.guestListener(this)
        mGuestService?.getMessageAlertListener(this)
        mGuestService?.getGuestFeatureList()
        // Must come after the service is created on the lines above; otherwise the page lambda
        // would find mGuestService null.
        mMessages.reload()
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        // INVISIBLE rather than GONE keeps the back button's space, so the toolbar layout does not
        // shift.
        mBackImg?.visibility = View.INVISIBLE

        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.guest_home_title)

        mContactUsButton = findViewById(R.id.mContactUsButton)
        mContactUsButton?.setOnClickListener(this)
        mMemberSignInButton = findViewById(R.id.mMemberSignInButton)
        mMemberSignInButton?.setOnClickListener(this)

        mFeatureRecyclerview = findViewById(R.id.mFeatureRecyclerview)
        // Feature rows are built from name and description. Passing null where the message list
        // passes a click lambda means a feature row has no click action.
        mFeatureAdapter = HomeRowAdapter(mFeatureList, { it.name }, { it.description }, null)
        mFeatureRecyclerview?.layoutManager = LinearLayoutManager(this)
        mFeatureRecyclerview?.adapter = mFeatureAdapter

        mMessageRecyclerview = findViewById(R.id.mMessageRecyclerview)
        // Message rows show only the name. A tap sends the Parcelable MessageAlertModel as the
        // "model" extra.
        mMessages.attach(mMessageRecyclerview, HomeRowAdapter(mMessages.items, { it.name }, null) { model ->
            val intent = Intent(this, GuestMessageDetailActivity::class.java)
            intent.putExtra("model", model)
            startActivity(intent)
        })
    }

    override fun guestListener(list: ArrayList<GuestHomeModel>) {
        // Replaces the contents in place because the adapter holds this list.
        mFeatureList.clear()
        mFeatureList.addAll(list)
        mFeatureAdapter?.notifyDataSetChanged()
    }

    /**
     * isLastPage is true on the last page (and on errors), false while more pages follow.
     */
    override fun getMessageAlertListener(
        mMessage: String, mArrayList: ArrayList<MessageAlertModel>, isLastPage: Boolean
    ) {
        // Hands the page and its last-page flag to the PagedList. mMessage is not used here.
        mMessages.received(mArrayList, isLastPage)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mContactUsButton -> {
                val intent = Intent(this, ContactUsActivity::class.java)
                // The "from" extra marks the guest home as the caller.
                intent.putExtra("from", "guest")
                startActivity(intent)
            }
            R.id.mMemberSignInButton -> {
                // Clears the guest flag set in onCreate, then opens LoginActivity and finishes
                // this screen.
                PrefData.setBooleanPrefs(this, "key_is_guest", false)
                CommonUtils.performIntentFinish(this, LoginActivity::class.java)
            }
        }
    }

    companion object {
        /**
         * The page size, kept as text because getMessageAlertApi takes it as a String.
         */
        private const val LIMIT = "20"
    }
}
