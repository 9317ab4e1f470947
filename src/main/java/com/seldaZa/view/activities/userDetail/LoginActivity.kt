package com.seldaZa.view.activities.userDetail

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.seldaZa.R
import com.seldaZa.controller.interfaces.loginListener.LoginListener
import com.seldaZa.controller.retrofit.apiServicesClass.guestServiceClass.GuestServiceClass
import com.seldaZa.controller.retrofit.apiServicesClass.userDetailService.UserDetailServices
import com.seldaZa.controller.sharedPreferences.PrefData
import com.seldaZa.controller.utils.CommonUtils
import com.seldaZa.controller.utils.Utils
import com.seldaZa.view.activities.guest.GuestHomeActivity
import com.seldaZa.view.activities.home.HomeActivity

/**
 * The launcher. A stored member session goes straight to HomeActivity and a stored guest session
 * to GuestHomeActivity; otherwise it asks for email and password, or lets the user enter as a
 * guest.
 */
class LoginActivity : AppCompatActivity(), View.OnClickListener, LoginListener {

    private var mEmailEdit: EditText? = null
    private var mPasswordEdit: EditText? = null
    private var mErrorText: TextView? = null
    private var mSignInButton: Button? = null
    private var mGuestButton: Button? = null
    private var mUserDetailServices: UserDetailServices? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The image loader needs a context once, before any screen shows an image.
        Utils.init(this)
        // The member flag is checked first, so when both flags are set the member home wins.
        if (PrefData.getBooleanPrefs(this, "key_is_login", false)) {
            CommonUtils.performIntentFinish(this, HomeActivity::class.java)
            // Returning here skips setContentView and initViews for any stored session.
            return
        }
        if (PrefData.getBooleanPrefs(this, "key_is_guest", false)) {
            CommonUtils.performIntentFinish(this, GuestHomeActivity::class.java)
            return
        }
        // Only reached with neither a member nor a guest session stored.
        setContentView(R.layout.activity_login)
        initViews()
    }

    private fun initViews() {
        mEmailEdit = findViewById(R.id.mEmailEdit)
        mPasswordEdit = findViewById(R.id.mPasswordEdit)
        mErrorText = findViewById(R.id.mErrorText)

        mSignInButton = findViewById(R.id.mSignInButton)
        mSignInButton?.setOnClickListener(this)

        mGuestButton = findViewById(R.id.mGuestButton)
        mGuestButton?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mSignInButton -> {
                signIn()
            }
            R.id.mGuestButton -> {
                // The service hides the progress dialog on either outcome and opens the guest home
                // on success. There is no push service here, so the device id stands in for the
                // push token.
                Utils.showProgressDialog(this)
                GuestServiceClass(this).sendGuestTokenToServer(Utils.getDeviceID(this))
            }
        }
    }

    private fun signIn() {
        // The previous error is hidden before each attempt. A failure shows it again with the new
        // message.
        mErrorText?.visibility = View.GONE
        // The service is made on the first sign-in and reused on later taps.
        if (mUserDetailServices == null) {
            mUserDetailServices = UserDetailServices(this)
        }
        // The email is trimmed; the password goes exactly as typed, spaces included.
        mUserDetailServices?.getLoginApi(
            mEmailEdit?.text.toString().trim(),
            mPasswordEdit?.text.toString(),
            this
        )
    }

    /**
     * The service has stored the token, the sign-in flag and the user on success; a failure shows
     * the server's message under the fields.
     */
    override fun getLoginListener(mMessage: String, isSuccess: Boolean) {
        // A failure leaves the fields as they are, so the user can correct and try again.
        if (isSuccess) {
            CommonUtils.performIntentFinish(this, HomeActivity::class.java)
        } else {
            mErrorText?.visibility = View.VISIBLE
            mErrorText?.text = mMessage
        }
    }
}
