/*
 * Shows one directory entry passed in by the launching screen. getIntentData reads the parcelable
 * model first, then initViews binds the layout, decides whether a chat button appears and hands
 * off to setDataInViews. setDataInViews copies name, location and description into text views and
 * builds the recycler rows from the other fields. It then starts the profile image load, whose
 * listener swaps a progress layout for the image or a placeholder. The phone, email and website
 * values it stores are what onClick later uses to open the matching action, and the chat button
 * opens a one-to-one chat with the entry's member id.
 */
package com.seldaZa.view.activities.home.directories

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.seldaZa.R
import com.seldaZa.controller.sharedPreferences.PrefData
import com.seldaZa.controller.utils.CommonUtils
import com.seldaZa.controller.utils.Utils
import com.seldaZa.model.homeModel.directoryModel.DirectoryModel
import com.seldaZa.model.homeModel.directoryModel.DirectoryRecyclerViewModel
import com.seldaZa.view.activities.home.chat.oneToOne.OneToOneChatActivity
import com.seldaZa.view.adapter.directoryAdapter.DirectoryDetailAdapter
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

/**
 * Listens for its own clicks: the back image, the chat image and the phone, email and website
 * layouts all register this activity as their listener in initViews.
 */
class DirectoryDetailActivity : AppCompatActivity(), View.OnClickListener {
    private var mBackImg: ImageView? = null
    private var mPhoneText: TextView? = null
    private var mDescriptionText: TextView? = null
    private var mPlacementOfEmploymentText: TextView? = null
    private var mCityText: TextView? = null
    private var mStateText: TextView? = null
    private var mDobText: TextView? = null
    private var mUniversityCollegeText: TextView? = null
    private var mAddressText: TextView? = null
    private var mDateOfBirthText: TextView? = null
    private var mEmailText: TextView? = null
    private var mDirectoryModel: DirectoryModel? = null
    private var mNameText: TextView? = null
    private var mImage: ImageView? = null
    private var mProgressLay: LinearLayout? = null
    private var mPhoneLay: LinearLayout? = null
    private var mEmailLay: LinearLayout? = null
    private var mWebsiteLay: LinearLayout? = null
    private var mWebsiteText: TextView? = null
    private var mChatImg: ImageView? = null
    private var rvDirectoryDetails: RecyclerView? = null
    /**
     * Passed to DirectoryDetailAdapter before any rows exist; setDataInViews fills it afterwards
     * and then notifies the adapter.
     */
    private val directoryList = ArrayList<DirectoryRecyclerViewModel>()
    /**
     * Contact values kept for onClick, where an empty string means there is no value and the
     * matching tap does nothing. They stay empty unless the model field is non-null.
     */
    private var mEmail: String? = ""
    private var mPhone: String? = ""
    private var mWebsite: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_directory_detail)
        // getIntentData must run first because initViews reads mDirectoryModel for the chat button
        // and the detail fields. Any exception from either call is printed, and the inflated
        // layout stays as it is.
        try {
            getIntentData()
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs once from onCreate, before any view is bound.
     */
    private fun getIntentData() {
        // Reads the parcelable stored under "model". With no intent extras the model is null, so
        // every field below falls back to an empty value.
        mDirectoryModel = if (intent != null && intent.extras != null) {
            intent?.extras?.getParcelable("model")
        } else {
            null
        }
    }

    /**
     * Looks up views, wires click listeners and sets chat visibility. It calls setDataInViews
     * last, so the views looked up here are ready before data is written to them.
     */
    private fun initViews() {
        rvDirectoryDetails = findViewById(R.id.rvDirectoryDetails)
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mImage = findViewById(R.id.mImage)
        mChatImg = findViewById(R.id.mChatImg)
        mChatImg?.setOnClickListener(this)
        // Stored profile of the signed-in user, used here only to compare its id with the entry's
        // is_exist.
        val mUserDetailModel =
            PrefData.getUserDetailModel(this, "key_user_detail_model")
        // No chat button when the entry belongs to the logged-in user or to no member
        if (mDirectoryModel?.is_exist == mUserDetailModel?.id.toString() || mDirectoryModel?.is_exist.isNullOrEmpty()) {
            // For example, is_exist "42" and a stored user id of 42 give "42" == "42", so the
            // button is hidden. If no user is stored, id.toString() yields "null", and only the
            // null-or-empty check can hide it.
            mChatImg?.visibility = View.GONE
        } else {
            mChatImg?.visibility = View.VISIBLE
        }
        mNameText = findViewById(R.id.mNameText)
        mDescriptionText = findViewById(R.id.mDescriptionText)
        mAddressText = findViewById(R.id.mAddressText)
        mPhoneText = findViewById(R.id.mPhoneText)
        mEmailText = findViewById(R.id.mEmailText)
        mProgressLay = findViewById(R.id.mProgressLay)
        mPhoneLay = findViewById(R.id.mPhoneLay)
        mPhoneLay?.setOnClickListener(this)
        mEmailLay = findViewById(R.id.mEmailLay)
        mEmailLay?.setOnClickListener(this)
        mWebsiteLay = findViewById(R.id.mWebsiteLay)
        mWebsiteLay?.setOnClickListener(this)
        // The adapter is attached while directoryList is still empty; setDataInViews fills the
        // list and notifies it.
        rvDirectoryDetails?.adapter = DirectoryDetailAdapter(directoryList)
        setDataInViews()
    }

    /**
     * Appends nine rows in a fixed order: phone, email, date of birth, website, city, state, job
     * title, place of employment and university, each with its own label and icon. A null field
     * still gets its row with an empty value, so positions never shift. The list is not cleared
     * first, so this relies on being called once, from initViews.
     */
    private fun setDataInViews() {
        // Name, location and description go only to their text views, not to the recycler rows.
        if (mDirectoryModel?.name != null) {
            mNameText?.text = mDirectoryModel?.name.toString()
        } else {
            mNameText?.text = ""
        }
        if (mDirectoryModel?.location != null) {
            mAddressText?.text = mDirectoryModel?.location
        } else {
            mAddressText?.text = ""
        }
        if (mDirectoryModel?.description != null) {
            mDescriptionText?.text = mDirectoryModel?.description.toString()
        } else {
            mDescriptionText?.text = ""
        }
        // Only the phone, email and website branches also store their value for onClick; in the
        // else branches those fields keep their empty default.
        if (mDirectoryModel?.phone != null) {
            mPhone = mDirectoryModel?.phone
            mPhoneText?.text = mDirectoryModel?.phone
            directoryList.add(
                DirectoryRecyclerViewModel(
                    ContextCompat.getDrawable(this, R.drawable.svg_phone), "Phone", mPhone
                )
            )
        } else {
            mPhoneText?.text = ""
            directoryList.add(
                DirectoryRecyclerViewModel(
                    ContextCompat.getDrawable(this, R.drawable.svg_phone), "Phone", ""
                )
            )
        }
        if (mDirectoryModel?.email != null) {
            mEmail = mDirectoryModel?.email
            mEmailText?.text = mDirectoryModel?.email
            directoryList.add(
                DirectoryRecyclerViewModel(
                    ContextCompat.getDrawable(this, R.drawable.svg_email), "Email", mEmail
                )
            )
        } else {
            mEmailText?.text = ""
            directoryList.add(
                DirectoryRecyclerViewModel(
                    ContextCompat.getDrawable(this, R.drawable.svg_email), "Email", ""
                )
            )
        }
        if (mDirectoryModel?.dob != null) {
            mDateOfBirthText?.text = mDirectoryModel?.dob
            directoryList.add(
                DirectoryRecyclerViewModel(
                    ContextCompat.getDrawable(this, R.drawable.svg_calendar_dob), "Date of birth",
                    mDirectoryModel?.dob
                )
            )
        } else {
            mDateOfBirthText?.text = ""
            directoryList.add(
                DirectoryRecyclerViewModel(
                    ContextCompat.getDrawable(this, R.drawable.svg_calendar_dob), "Date of birth",
                    ""
                )
            )
        }
        if (mDirectoryModel?.website != null) {
            mWebsite = mDirectoryModel?.website
            mWebsiteText?.text = mDirectoryModel?.website
            directoryList.add(
                DirectoryRecyclerViewModel(
                    ContextCompat.getDrawable(this, R.drawable.svg_website), "Website", mWebsite
                )
            )

        } else {
            mWebsiteText?.text = ""
            directoryList.add(
                DirectoryRecyclerViewModel(
                    ContextCompat.getDrawable(this, R.drawable.svg_website), "Website", ""
                )
            )
        }
        if (mDirectoryModel?.city != null) {
            mCityText?.text = mDirectoryModel?.city
            directoryList.add(
                DirectoryRecyclerViewModel(
                    ContextCompat.getDrawable(this, R.drawable.svg_city), "City",
                    mDirectoryModel?.city
                )
            )
        } else {
            mCityText?.text = ""
            directoryList.add(
                DirectoryRecyclerViewModel(
                    ContextCompat.getDrawable(this, R.drawable.svg_city), "City", ""
                )
            )
        }
        if (mDirectoryModel?.state != null) {
            mStateText?.text = mDirectoryModel?.state
            directoryList.add(
                DirectoryRecyclerViewModel(
                    ContextCompat.getDrawable(this, R.drawable.svg_state), "State",
                    mDirectoryModel?.state
                )
            )
        } else {
            mStateText?.text = ""
            directoryList.add(
                DirectoryRecyclerViewModel(
                    ContextCompat.getDrawable(this, R.drawable.svg_state), "State", ""
                )
            )
        }
        if (mDirectoryModel?.job_title != null) {
            mDobText?.text = mDirectoryModel?.dob
            directoryList.add(
                DirectoryRecyclerViewModel(
                    ContextCompat.getDrawable(this, R.drawable.svg_employment), "Job Tittle",
                    mDirectoryModel?.job_title
                )
            )
        } else {
            mDobText?.text = ""
            directoryList.add(
                DirectoryRecyclerViewModel(
                    ContextCompat.getDrawable(this, R.drawable.svg_employment), "Job Tittle", ""
                )
            )
        }
        if (mDirectoryModel?.place_of_employment != null) {
            mPlacementOfEmploymentText?.text = mDirectoryModel?.place_of_employment
            directoryList.add(
                DirectoryRecyclerViewModel(
                    ContextCompat.getDrawable(this, R.drawable.svg_state),
                    "Placement of Employment", mDirectoryModel?.place_of_employment
                )
            )
        } else {
            mPlacementOfEmploymentText?.text = ""
            directoryList.add(
                DirectoryRecyclerViewModel(
                    ContextCompat.getDrawable(this, R.drawable.svg_state),
                    "Placement of Employment", ""
                )
            )
        }
        if (mDirectoryModel?.university_college_attended != null) {
            mUniversityCollegeText?.text = mDirectoryModel?.university_college_attended
            directoryList.add(
                DirectoryRecyclerViewModel(
                    ContextCompat.getDrawable(this, R.drawable.svg_university),
                    "University/College attend",
                    mDirectoryModel?.university_college_attended
                )
            )
        } else {
            mUniversityCollegeText?.text = ""
            directoryList.add(
                DirectoryRecyclerViewModel(
                    ContextCompat.getDrawable(this, R.drawable.svg_university),
                    "University/College attend", ""
                )
            )
        }
        // Needed because the rows were added after the adapter was set; without it the recycler
        // would keep showing the empty list.
        rvDirectoryDetails?.adapter?.notifyDataSetChanged()
        // A null model or image makes the !! in getImageUrl throw before loading starts. This
        // catch then hides the progress layout and shows the placeholder picture.
        try {
            getImageUrl()
        } catch (e: Exception) {
            e.printStackTrace()
            mProgressLay?.visibility = View.GONE
            mImage?.visibility = View.VISIBLE
            mImage?.setImageResource(R.drawable.dummy_user)
        }
    }


    /**
     * Loads the entry's picture by appending its image file name to a fixed upload path. If Utils
     * returns no loader, nothing happens and the image view keeps its state from the layout.
     */
    private fun getImageUrl() {
        val imageLoader = Utils.getImageLoader()
        if (imageLoader != null) {
            imageLoader.displayImage(
                "https://app.example/public/uploads/user/profile_image/" + mDirectoryModel?.image!!,
                mImage, Utils.imgDisplayOptions,
                object : ImageLoadingListener {

                    // Starting a load shows the progress layout in place of the image. Each of the
                    // other three callbacks reverses that, so the progress layout is hidden once
                    // loading finishes, fails or is cancelled.
                    override fun onLoadingStarted(imageUri: String, view: View) {
                        mProgressLay?.visibility = View.VISIBLE
                        mImage?.visibility = View.GONE
                    }

                    // Failure and cancellation both fall back to the dummy_user drawable, the same
                    // picture the exception path in setDataInViews uses.
                    override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                        mProgressLay?.visibility = View.GONE
                        mImage?.visibility = View.VISIBLE
                        mImage?.setImageResource(R.drawable.dummy_user)
                    }

                    override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                        mProgressLay?.visibility = View.GONE
                        mImage?.visibility = View.VISIBLE
                        mImage?.setImageBitmap(loadedImage)
                    }

                    override fun onLoadingCancelled(imageUri: String, view: View) {
                        mProgressLay?.visibility = View.GONE
                        mImage?.visibility = View.VISIBLE
                        mImage?.setImageResource(R.drawable.dummy_user)
                    }
                }
            )
        }
    }


    /**
     * Dispatches on the view id; a null view, or an id not listed here, falls through with no
     * action.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> {
                onBackPressed()
            }
            // Only reachable when is_exist is non-empty and is not the signed-in user's id,
            // because initViews hides the button otherwise. is_exist becomes the chat target_id
            // and the name becomes target_name.
            R.id.mChatImg -> {
                val bundle = Bundle()
                bundle.putString("type", "chat")
                bundle.putString("target_id", mDirectoryModel?.is_exist.toString())
                bundle.putString("target_name", mDirectoryModel?.name.toString())
                CommonUtils.performIntentWithBundle(this, OneToOneChatActivity::class.java, bundle)
            }
            // Each contact row acts only when its stored value is not empty. Exceptions from the
            // Utils call are printed and the tap is ignored.
            R.id.mPhoneLay-> {
                try {
                    if (mPhone != "") {
                        Utils.intentPhone(mPhone.toString(), this)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.mEmailLay-> {
                try {
                    if (mEmail != "") {
                        Utils.sendEmail(mEmail.toString(), this)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.mWebsiteLay->{
                try {
                    if (mWebsite != "") {
                        Utils.openUrl(mWebsite.toString(), this)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The back image routes through here too, so both back paths use CommonUtils.backPress instead
     * of the default behaviour.
     */
    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }
}
