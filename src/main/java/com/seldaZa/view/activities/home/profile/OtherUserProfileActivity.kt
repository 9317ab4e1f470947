/*
 * Shows another user's profile, which is fetched by the "id" intent extra through
 * UserDetailServices. The activity registers as the GetOtherUserProfileListener before initViews
 * starts the request. The callback caches the id, name and contact values for the click handlers,
 * then setDataInViews rebuilds a nine-row list shown by OtherUserProfileAdapter. It also fills the
 * header text, shows or hides the optional ID and lifetime rows, and loads the profile image with
 * Universal Image Loader, falling back to a placeholder. Clicks open a one-to-one chat, or launch
 * phone, email or web actions when the cached value is non-empty.
 */
package com.seldaZa.view.activities.home.profile

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.seldaZa.R
import com.seldaZa.controller.interfaces.homeListeners.otherUserProfileListener.GetOtherUserProfileListener
import com.seldaZa.controller.retrofit.apiServicesClass.userDetailService.UserDetailServices
import com.seldaZa.controller.retrofit.retrofitModel.otherUserProfile.Data
import com.seldaZa.controller.utils.CommonUtils
import com.seldaZa.controller.utils.Utils
import com.seldaZa.model.chatModel.OtherUserProfileModel
import com.seldaZa.view.activities.home.chat.oneToOne.OneToOneChatActivity
import com.seldaZa.view.adapter.otherUserProfileAdapter.OtherUserProfileAdapter
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

class OtherUserProfileActivity: AppCompatActivity(), View.OnClickListener,
    GetOtherUserProfileListener {
    private var mBackImg: ImageView? = null
    private var mChatImg: ImageView? = null
    private var mEmailText: TextView? = null
    private var mPhoneText: TextView? = null
    private var mIdNoText: TextView? = null
    private var mNameText: TextView? = null
    private var mDescriptionText: TextView? = null
    private var mLifeTimeText: TextView? = null
    private var mImage: ImageView? = null
    private var mIdNoLay: RelativeLayout? = null
    private var mLifeTimeLay: RelativeLayout? = null
    private var mEmailLay: LinearLayout? = null
    private var mPhoneLay: LinearLayout? = null
    private var mWebsiteLay: LinearLayout? = null
    private var mProgressLay: LinearLayout? = null

    private var rvOtherUserProfile: RecyclerView? = null
    /**
     * This list instance is handed to the adapter once in initViews. It must therefore be cleared
     * and refilled in place, never reassigned, or the adapter would keep showing the old list.
     */
    private val otherUserProfileList = arrayListOf<OtherUserProfileModel>()

    private var mUserDetailServices: UserDetailServices? = null
    /**
     * Holds the "id" extra that is sent to getOtherUserProfile; "type" goes into mScreenType.
     */
    private var mId: String? = ""
    private var mName = ""
    /**
     * mTargetId, mName, mPhone, mEmail and mWebsite stay empty until getOtherUserProfileListener
     * fills them from the server reply.
     */
    private var mTargetId = ""
    private var mEmail = ""
    private var mPhone = ""
    private var mWebsite = ""
    private var mScreenType: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_user_profile)

        try {

            mUserDetailServices = UserDetailServices(this)
            // The listener is registered before initViews, because initViews ends by sending the
            // request whose reply comes to this activity.
            mUserDetailServices?.getOtherUserProfileListener(this)

            getIntentData()
            initViews()


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Method is used to get the data from intent*/
    private fun getIntentData() {
        // Without extras, mScreenType and mId keep their empty-string defaults.
        if (intent.extras != null) {
            mScreenType = intent.extras?.getString("type")
            mId = intent.extras?.getString("id")
        }
    }

    /*Initialization of xml objects*/
    private fun initViews() {

        /*IDs of widgets of xml layout related to toolbar*/
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mImage = findViewById(R.id.mImage)

        mChatImg = findViewById(R.id.mChatImg)
        mChatImg?.setOnClickListener(this)

        // A profile opened with type "oneToOneChat" hides the chat icon; any other or absent type
        // shows it.
        if (mScreenType == "oneToOneChat") {
            mChatImg?.visibility = View.GONE
        } else {
            mChatImg?.visibility = View.VISIBLE
        }


        /*IDs of widgets of xml layout related to other user profile activity*/
        mNameText = findViewById(R.id.mNameText)
        mDescriptionText = findViewById(R.id.mDescriptionText)
        mPhoneText = findViewById(R.id.mPhoneText)
        mEmailText = findViewById(R.id.mEmailText)
        mIdNoText = findViewById(R.id.mIdNoText)
        mLifeTimeText = findViewById(R.id.mLifeTimeText)
        mProgressLay = findViewById(R.id.mProgressLay)

        mIdNoLay = findViewById(R.id.mIdNoLay)
        mLifeTimeLay = findViewById(R.id.mLifeTimeLay)

        mPhoneLay = findViewById(R.id.mPhoneLay)
        mPhoneLay?.setOnClickListener(this)

        mEmailLay = findViewById(R.id.mEmailLay)
        mEmailLay?.setOnClickListener(this)

        mWebsiteLay = findViewById(R.id.mWebsiteLay)
        mWebsiteLay?.setOnClickListener(this)

        rvOtherUserProfile = findViewById(R.id.rvOtherUserProfile)
        // The adapter gets the still-empty list here; setDataInViews fills it later and notifies
        // the adapter.
        rvOtherUserProfile?.adapter =
            OtherUserProfileAdapter(this@OtherUserProfileActivity, otherUserProfileList)

        // The request is sent only after all views exist, so the callback can fill them.
        getOtherUserDetailApi()
    }


    private fun getOtherUserDetailApi() {

        Utils.showProgressDialog(this)
        // If the "id" extra was missing, mId is null and the !! throws. The try in onCreate
        // catches that, so no request is sent.
        mUserDetailServices?.getOtherUserProfile(mId!!)
    }

    private fun setDataInViews(mModel: Data?) {

        // Clearing first keeps a repeated callback from appending a second set of rows; each call
        // leaves exactly nine.
        if (otherUserProfileList.size > 0) {
            otherUserProfileList.clear()
        }

        // The rows are always added in this fixed order, even when a value is null. A null model
        // yields nine rows whose values are all null.
        otherUserProfileList.add(
            OtherUserProfileModel(
                ContextCompat.getDrawable(
                    this, R.drawable.svg_phone
                ), "Phone", mModel?.mobile
            )
        )
        otherUserProfileList.add(
            OtherUserProfileModel(
                ContextCompat.getDrawable(
                    this, R.drawable.svg_email
                ), "Email", mModel?.email
            )
        )
        otherUserProfileList.add(
            OtherUserProfileModel(
                ContextCompat.getDrawable(
                    this, R.drawable.svg_calendar_dob
                ), "Date of birth", mModel?.dob
            )
        )
        otherUserProfileList.add(
            OtherUserProfileModel(
                ContextCompat.getDrawable(
                    this, R.drawable.svg_website
                ), "Website", mModel?.website
            )
        )
        otherUserProfileList.add(
            OtherUserProfileModel(
                ContextCompat.getDrawable(
                    this, R.drawable.svg_city
                ), "City", mModel?.city
            )
        )
        otherUserProfileList.add(
            OtherUserProfileModel(
                ContextCompat.getDrawable(
                    this, R.drawable.svg_state
                ), "State", mModel?.state
            )
        )
        otherUserProfileList.add(
            OtherUserProfileModel(
                ContextCompat.getDrawable(
                    this, R.drawable.svg_employment
                ), "Job Title", mModel?.job
            )
        )
        otherUserProfileList.add(
            OtherUserProfileModel(
                ContextCompat.getDrawable(
                    this, R.drawable.svg_state
                ), "Placement of Employment", mModel?.placeOfEmployment
            )
        )
        otherUserProfileList.add(
            OtherUserProfileModel(
                ContextCompat.getDrawable(
                    this, R.drawable.svg_university
                ), "University/College attend", mModel?.university
            )
        )

        // The adapter shares this list object, so a full refresh is enough to redraw the rebuilt
        // rows.
        rvOtherUserProfile?.adapter?.notifyDataSetChanged()

        // A null name or description becomes empty text, so a stale value cannot remain from an
        // earlier callback.
        if (mModel?.name != null) {
            mNameText?.text = mModel.name
        } else {
            mNameText?.text = ""
        }

        if (mModel?.description != null) {
            mDescriptionText?.text = mModel.description.toString()
        } else {
            mDescriptionText?.text = ""
        }


        // The lifetime and ID rows appear only when the field is non-null. An empty string still
        // shows the row with blank text.
        if (mModel?.lifetimeNumber != null) {
            mLifeTimeLay?.visibility = View.VISIBLE
            mLifeTimeText?.text = mModel.lifetimeNumber
        } else {
            mLifeTimeLay?.visibility = View.GONE
        }
        if (mModel?.idNumber != null) {
            mIdNoLay?.visibility = View.VISIBLE
            mIdNoText?.text = mModel.idNumber
        } else {
            mIdNoLay?.visibility = View.GONE
        }
        if (mModel?.profileImage != null) {
            // The path is built from the profileImage value, and the loader callbacks below switch
            // between the progress layout and the image.
            Utils.getImageLoader()?.displayImage(
                "https://app-host.example/public/uploads/user/profile_image/" + mModel.profileImage,
                mImage,
                Utils.imgDisplayOptions,
                object : ImageLoadingListener {

                    // While the image loads, the spinner is shown and the image is hidden. Each of
                    // the three ending callbacks reverses this.
                    override fun onLoadingStarted(imageUri: String, view: View) {
                        mProgressLay?.visibility = View.VISIBLE
                        mImage?.visibility = View.GONE
                    }

                    // Failure and cancellation both show the dummy_user placeholder, as the
                    // no-image branch below does.
                    override fun onLoadingFailed(
                        imageUri: String, view: View, failReason: FailReason
                    ) {
                        mProgressLay?.visibility = View.GONE
                        mImage?.visibility = View.VISIBLE
                        mImage?.setImageResource(R.drawable.dummy_user)
                    }

                    override fun onLoadingComplete(
                        imageUri: String, view: View, loadedImage: Bitmap
                    ) {
                        mProgressLay?.visibility = View.GONE
                        mImage?.visibility = View.VISIBLE
                        mImage?.setImageBitmap(loadedImage)
                    }

                    override fun onLoadingCancelled(imageUri: String, view: View) {
                        mProgressLay?.visibility = View.GONE
                        mImage?.visibility = View.VISIBLE
                        mImage?.setImageResource(R.drawable.dummy_user)
                    }
                })
        } else {
            // With no profileImage, no load is started and the placeholder is shown at once.
            mProgressLay?.visibility = View.GONE
            mImage?.visibility = View.VISIBLE
            mImage?.setImageResource(R.drawable.dummy_user)
        }
    }

    override fun onClick(v: View?) {

        when (v?.id) {

            R.id.mBackImg -> {
                onBackPressed()
            }
            // Opens the chat with type "chat" plus the target id and name cached by the profile
            // callback. Both are still empty if the profile has not arrived yet.
            R.id.mChatImg -> {
                val bundle = Bundle()
                bundle.putString("type", "chat")
                bundle.putString("target_id", mTargetId)
                bundle.putString("target_name", mName)
                CommonUtils.performIntentWithBundle(
                    this, OneToOneChatActivity::class.java, bundle
                )
            }
            R.id.mPhoneLay -> {
                try {
                    // An empty cached value, which is also what a null from the server becomes,
                    // means the tap does nothing. Any exception from the launched intent is
                    // printed and ignored.
                    if (mPhone != "") {
                        Utils.intentPhone(mPhone, this)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.mEmailLay -> {
                try {
                    if (mEmail != "") {
                        Utils.sendEmail(mEmail, this)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.mWebsiteLay -> {
                try {
                    if (mWebsite != "") {
                        Utils.openUrl(mWebsite, this)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }

    /**
     * Contact values are cached before rendering so onClick can use them later; null fields become
     * empty strings. The model is passed on with !!, so a null model throws here instead of
     * reaching setDataInViews.
     */
    override fun getOtherUserProfileListener(mModel: Data?) {
        //listener for get the user details
        this.mTargetId = mModel?.id?.toString() ?: ""

        mName = mModel?.name ?: ""
        mPhone = mModel?.mobile ?: ""
        mEmail = mModel?.email ?: ""
        mWebsite = mModel?.website ?: ""

        setDataInViews(mModel!!)
    }
}
