/*
 * Confirms and carries out account deletion. The yes button queues a delete request and then a
 * logout request with the same bearer token. It then clears stored preferences and moves to the
 * login screen. The init block limits the client's OkHttp dispatcher to one running request, so
 * the logout call starts only after the delete call has finished. Both calls are asynchronous. The
 * local clearing and the screen change happen as soon as the calls are queued, so the callbacks
 * only report errors or clear preferences again.
 */
package com.seldaZa.view.dialogs.deleteAccount

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import com.seldaZa.R
import com.seldaZa.controller.retrofit.apiServicesClass.userDetailService.UserDetailServices
import com.seldaZa.controller.retrofit.retrofitClientUtils.ApiClient
import com.seldaZa.controller.retrofit.retrofitInterface.ApiServiceInterface
import com.seldaZa.controller.retrofit.retrofitModel.deleteAccount.DeleteAccountResponse
import com.seldaZa.controller.retrofit.retrofitModel.logout.LogoutResponse
import com.seldaZa.controller.sharedPreferences.PrefData
import com.seldaZa.controller.utils.CommonUtils
import com.seldaZa.controller.utils.NetworkConnectionUtil
import com.seldaZa.controller.utils.Utils
import com.seldaZa.view.activities.userDetail.LoginActivity

import java.net.UnknownHostException

import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeleteAccountDialouge(var activity: Activity) {

    private var deleteRequest = 1
    private var apiService: ApiServiceInterface
    private var mAPIServiceInterface: ApiServiceInterface? =null
    /**
     * Filled each time the dialog opens and sent as the device token argument of the logout
     * request.
     */
    private var deviceToken = ""
    private var mUserDetailServices: UserDetailServices? = null

    init {
        val apiClient = ApiClient()
        apiService = apiClient.client.create(
            ApiServiceInterface::
            class.java
        )
        // One request at a time, so the delete request reaches the server before the sign-out.
        (apiClient.client.callFactory() as OkHttpClient).dispatcher.maxRequests = 1
    }

    fun deleteAccount(){
        // Read when the dialog opens, before the yes handler clears all preferences, so the logout
        // request still has the stored value.
        deviceToken = PrefData.getStringPrefs(activity, "logout").toString()
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.delete_account_dialogue)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
        val yes: TextView = dialog.findViewById(R.id.yes)
        val no: TextView = dialog.findViewById(R.id.no)
        no.setOnClickListener { dialog.dismiss() }
        yes.setOnClickListener {
            // Read at click time and reused in both requests, so both calls carry the same token
            // even though preferences are cleared right after they are queued.
            val bearerToken = PrefData.getStringPrefs(activity, "key_bearer_token")
            // call DeleteAPI
            val call: Call<DeleteAccountResponse> = apiService.deleteAccount("Bearer " + bearerToken, "1")
            // enqueue returns at once. The reply arrives later, after the handler below has
            // already cleared preferences and left this screen.
            call.enqueue(object : Callback<DeleteAccountResponse> {
                override fun onResponse(
                    call: Call<DeleteAccountResponse>,
                    response: Response<DeleteAccountResponse>
                ) {
                    // A refused request or one with no body tells the user the account was not
                    // deleted.
                    activity.runOnUiThread { Utils.hideProgressDialog() }
                    val resource = response.body()
                    if (resource != null) {
                        if (resource.code == 200 && resource.status) {
                        }
                        else if (resource.status) {
                        } else {
                            // The server's own message is preferred. A null message falls back to
                            // the shared NOT_DELETED text.
                            Utils.showToast(activity, resource.message ?: NOT_DELETED)
                        }
                    } else {
                        Utils.showToast(activity, NOT_DELETED)
                    }
                }

                override fun onFailure(call: Call<DeleteAccountResponse>, t: Throwable) {
                    call.cancel()
                    activity.runOnUiThread { Utils.hideProgressDialog() }
                    // Unknown-host failures prompt the offline dialog; other errors say the account
                    // was not deleted.
                    if (t is UnknownHostException) {
                        // checkConnection refreshes the stored state before isConnected reads it.
                        // If the device still counts as connected, an unknown-host failure shows
                        // nothing.
                        NetworkConnectionUtil.checkConnection()
                        if (!NetworkConnectionUtil.isConnected())
                            activity.runOnUiThread {
                                NetworkConnectionUtil.showInternetDialog(
                                    activity,
                                    false,
                                    false
                                )
                            }
                    } else {
                        activity.runOnUiThread { Utils.showToast(activity, NOT_DELETED) }
                    }
                }

            })
            // bearerToken is forced non-null here. With no stored token this line throws after the
            // delete call is already queued, and the clearing and navigation below never run.
            val logoutCall: Call<LogoutResponse?> = apiService.logoutApi(
                "Bearer " + bearerToken!!,
                deviceToken,
                Utils.getDeviceID(activity),
                "android"
            )
            // Because of the one-request dispatcher, this call waits in the queue until the delete
            // call has finished.
            logoutCall.enqueue(object : Callback<LogoutResponse?> {
                override fun onResponse(
                    call: Call<LogoutResponse?>,
                    response: Response<LogoutResponse?>
                ) {
                    // Runs on any reply, even an error status, and clears preferences that were
                    // already cleared when the call was queued.
                    PrefData.clearWholePreference(activity)
                }

                // Any failure of the logout call, whatever its cause, shows the same connectivity
                // toast.
                override fun onFailure(call: Call<LogoutResponse?>, t: Throwable) {
                    call.cancel()
                    Utils.hideProgressDialog()
                    Toast.makeText(
                        activity,
                        "Internet not available, Cross check your internet connectivity and try again later...",
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
            // Runs right after both calls are queued, without waiting for either reply. The
            // session is wiped locally even if the deletion later fails.
            PrefData.clearWholePreference(activity)
            // Moves to LoginActivity at once. Any delete or logout reply that comes later still
            // shows its toast through this activity reference.
            CommonUtils.performIntentFinish(activity, LoginActivity::class.java)
        }

        dialog.show()
    }

    companion object {
        /**
         * Shared text for a missing body, a refused request with no message, and a failure that is
         * not an unknown-host error.
         */
        private const val NOT_DELETED = "Your account could not be deleted, please try again."
    }
}
