/*
 * Wraps three chapter-API requests: sign-in, reading another member's profile, and updating the
 * member's own profile with or without an image. Successful sign-in and profile updates write the
 * bearer token, login flag and user model into PrefData, which later requests read back for their
 * Authorization header. A request that fails offline stores its name and a closure through
 * offline, and getNetworkListener runs that closure once when the internet dialog reports a retry.
 * Profile requests also resend themselves up to NetworkConnectionUtil.MAX_RETRIES times by passing
 * an incremented retries count; sign-in does not.
 */
package com.seldaZa.controller.retrofit.apiServicesClass.userDetailService

import android.app.Activity
import com.seldaZa.controller.interfaces.homeListeners.otherUserProfileListener.GetOtherUserProfileListener
import com.seldaZa.controller.interfaces.loginListener.LoginListener
import com.seldaZa.controller.interfaces.networkListener.NetworkListener
import com.seldaZa.controller.interfaces.profileListener.GetProfileListener
import com.seldaZa.controller.retrofit.retrofitClientUtils.ApiUtils
import com.seldaZa.controller.retrofit.retrofitInterface.ApiServiceInterface
import com.seldaZa.controller.retrofit.retrofitModel.login.LoginResponse
import com.seldaZa.controller.retrofit.retrofitModel.otherUserProfile.OtherUserProfileResponse
import com.seldaZa.controller.retrofit.retrofitModel.updateProfile.UpdateProfileResponse
import com.seldaZa.controller.sharedPreferences.PrefData
import com.seldaZa.controller.utils.NetworkConnectionUtil
import com.seldaZa.controller.utils.Utils
import java.net.UnknownHostException
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sign-in, another member's profile and the update of the member's own profile. Registers for
 * network changes so a request that failed offline can be replayed from the internet dialog.
 */
class UserDetailServices(val mActivity: Activity) : NetworkListener {

    /**
     * Chapter API service set in init; the safe calls below skip a request when it is null.
     */
    private var mAPIServiceInterface: ApiServiceInterface? = null
    /**
     * Set by getOtherUserProfileListener; getOtherUserProfile reports only to it, so it must be
     * set first or results are dropped.
     */
    private var mOtherUserProfileListener: GetOtherUserProfileListener? = null

    /**
     * Name of the last request that failed offline; getNetworkListener replays it.
     */
    private var mApiType = ""
    /**
     * Closure that re-sends the pending offline request; it and mApiType are set together in
     * offline and cleared together in getNetworkListener.
     */
    private var mRetry: (() -> Unit)? = null

    init {
        mAPIServiceInterface = ApiUtils.apiService
        // Registering here lets getNetworkListener receive retry events for any request this
        // instance sends.
        NetworkConnectionUtil.getNetworkListener(this)
    }

    fun getLoginApi(email: String, password: String, listener: LoginListener) {
        // The device token is read from the "logout" preference key and sent along with the device
        // type and the id from Utils.getDeviceID.
        val deviceToken = PrefData.getStringPrefs(mActivity, "logout", "")
        val call = mAPIServiceInterface?.loginApi(
            email, password, deviceToken, "android", Utils.getDeviceID(mActivity)
        )
        call?.enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                // The progress dialog is hidden for every answer, success or not.
                Utils.hideProgressDialog()
                val resp = response.body()
                val token = resp?.data?.token
                val user = resp?.data?.user
                // Success needs code 200, status true, and both token and user; a body with code
                // 200 but a null token goes to the else branch and is reported as a failure with
                // the server message.
                if (resp?.code == 200 && resp.status == true && token != null && user != null) {
                    // Token, login flag and user are stored before the listener runs, so the
                    // listener can already read them from PrefData.
                    PrefData.setStringPrefs(mActivity, "key_bearer_token", token)
                    PrefData.setBooleanPrefs(mActivity, "key_is_login", true)
                    PrefData.setUserDetailModel(mActivity, "key_user_detail_model", user)
                    listener.getLoginListener(resp.message ?: "", true)
                } else {
                    // A null body falls back to Utils.GENERAL_ERROR as the message.
                    listener.getLoginListener(resp?.message ?: Utils.GENERAL_ERROR, false)
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                // Refreshes the connection state before isConnected is read below.
                NetworkConnectionUtil.checkConnection()
                // Only a host lookup failure while the device is really offline waits for the
                // dialog; a lookup failure with a connection up, or any other error, reports the
                // throwable's message to the listener at once.
                if (t is UnknownHostException && !NetworkConnectionUtil.isConnected()) {
                    offline("login") { getLoginApi(email, password, listener) }
                } else {
                    mActivity.runOnUiThread {
                        listener.getLoginListener(t.message ?: Utils.GENERAL_ERROR, false)
                    }
                }
            }
        })
    }

    /**
     * Must be called before getOtherUserProfile; the listener is kept for later calls and for
     * replays.
     */
    fun getOtherUserProfileListener(listener: GetOtherUserProfileListener) {
        mOtherUserProfileListener = listener
    }

    /**
     * retries counts automatic resends of this request; callers leave it at 0.
     */
    fun getOtherUserProfile(id: String, retries: Int = 0) {
        val bearerToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        val call = mAPIServiceInterface?.getOtherUserProfileApi("Bearer $bearerToken", id)
        call?.enqueue(object : Callback<OtherUserProfileResponse> {
            override fun onResponse(
                call: Call<OtherUserProfileResponse>,
                response: Response<OtherUserProfileResponse>
            ) {
                Utils.hideProgressDialog()
                val resp = response.body()
                // A failed answer reports nothing, so the listener only hears of success;
                // resp.data may still be null on success.
                if (resp?.code == 200 && resp.status == true) {
                    mOtherUserProfileListener?.getOtherUserProfileListener(resp.data)
                }
            }

            override fun onFailure(call: Call<OtherUserProfileResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                // Lookup failure: with a connection up, resend at once while retries is below
                // MAX_RETRIES; offline or out of resends, park the request for the dialog. With
                // MAX_RETRIES of 2, failures at retries 0 and 1 resend, and a failure at 2 goes to
                // offline.
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                        getOtherUserProfile(id, retries + 1)
                    } else {
                        // The parked closure starts again from retries 0, so a retry from the
                        // dialog gets a fresh set of automatic resends.
                        offline("otherUserProfile") { getOtherUserProfile(id) }
                    }
                } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    getOtherUserProfile(id, retries + 1)
                }
            }
        })
    }

    /**
     * The listener is the 8th argument, between state and website, as ProfileActivity passes it.
     */
    fun getUpdateProfileApi(
        image: MultipartBody.Part,
        name: RequestBody,
        dob: RequestBody,
        alphaId: RequestBody,
        phone: RequestBody,
        city: RequestBody,
        state: RequestBody,
        listener: GetProfileListener,
        website: RequestBody,
        description: RequestBody,
        jobTitle: RequestBody,
        placeOfEmployment: RequestBody,
        university: RequestBody,
        retries: Int = 0
    ) {
        // The token is re-read on each attempt, so a resend picks up a token stored in between.
        val bearerToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        val call = mAPIServiceInterface?.updateProfileApi(
            "Bearer $bearerToken", image, name, dob, alphaId, phone, city, state,
            website, description, jobTitle, placeOfEmployment, university
        )
        // The lambda re-calls this method with the same parts and retries + 1;
        // UpdateProfileCallback decides whether and when to run it.
        call?.enqueue(UpdateProfileCallback(listener, retries) {
            getUpdateProfileApi(
                image, name, dob, alphaId, phone, city, state, listener,
                website, description, jobTitle, placeOfEmployment, university, retries + 1
            )
        })
    }

    /**
     * Same as getUpdateProfileApi without the image part, on the same endpoint with the same retry
     * rules.
     */
    fun getUpdateProfileWithoutImageApi(
        name: RequestBody,
        dob: RequestBody,
        alphaId: RequestBody,
        phone: RequestBody,
        city: RequestBody,
        state: RequestBody,
        listener: GetProfileListener,
        website: RequestBody,
        description: RequestBody,
        jobTitle: RequestBody,
        placeOfEmployment: RequestBody,
        university: RequestBody,
        retries: Int = 0
    ) {
        val bearerToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        val call = mAPIServiceInterface?.updateProfileWithoutImageApi(
            "Bearer $bearerToken", name, dob, alphaId, phone, city, state,
            website, description, jobTitle, placeOfEmployment, university
        )
        // Shares UpdateProfileCallback, so both update paths store the returned user and retry
        // alike.
        call?.enqueue(UpdateProfileCallback(listener, retries) {
            getUpdateProfileWithoutImageApi(
                name, dob, alphaId, phone, city, state, listener,
                website, description, jobTitle, placeOfEmployment, university, retries + 1
            )
        })
    }

    /**
     * Both profile updates answer alike: the returned user is stored before the listener re-reads
     * it; another answer shows the server's message.
     */
    private inner class UpdateProfileCallback(
        val listener: GetProfileListener,
        val retries: Int,
        val retry: () -> Unit
    ) : Callback<UpdateProfileResponse> {

        override fun onResponse(call: Call<UpdateProfileResponse>, response: Response<UpdateProfileResponse>) {
            Utils.hideProgressDialog()
            val resp = response.body()
            val user = resp?.data
            // Success needs code 200, status true and a non-null user; a 200 answer without user
            // data counts as a failure.
            if (resp?.code == 200 && resp.status == true && user != null) {
                PrefData.setUserDetailModel(mActivity, "key_user_detail_model", user)
                listener.getProfileListener(resp.message ?: "")
            } else {
                // The listener is never called on this path, so callers get no failure callback,
                // only the toast.
                Utils.showToast(mActivity, resp?.message ?: "Profile could not be updated.")
            }
        }

        override fun onFailure(call: Call<UpdateProfileResponse>, t: Throwable) {
            call.cancel()
            mActivity.runOnUiThread { Utils.hideProgressDialog() }
            // Lookup failure: resend at once while connected and below MAX_RETRIES, otherwise park
            // the request for the dialog.
            if (t is UnknownHostException) {
                NetworkConnectionUtil.checkConnection()
                if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                    retry()
                } else {
                    // Unlike getOtherUserProfile, the parked closure already carries retries + 1,
                    // so a replay from the dialog does not restart the count.
                    offline("updateProfile", retry)
                }
            } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                // Any other error resends while below MAX_RETRIES and then stops silently.
                retry()
            }
        }
    }

    /**
     * Records one pending request and shows the internet dialog on the UI thread; a later call
     * overwrites an earlier pending request, so only the newest is replayed.
     */
    private fun offline(apiType: String, retry: () -> Unit) {
        mApiType = apiType
        mRetry = retry
        mActivity.runOnUiThread {
            NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
        }
    }

    /**
     * Runs only for an explicit retry with a request pending. The closure is taken and both fields
     * cleared before it runs, so a replay that fails offline again can park itself without being
     * wiped afterwards.
     */
    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick && mApiType != "") {
            val retry = mRetry
            mApiType = ""
            mRetry = null
            retry?.invoke()
        }
    }
}
