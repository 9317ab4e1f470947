/*
 * Runs the guest-side server calls through Retrofit's enqueue and routes each result to a
 * registered listener or straight to the activity's screen. Every request method has the same
 * failure path. It retries itself with a growing retries count. If the host cannot be resolved and
 * there is no connection, it records which call failed in mApiType and shows the internet dialog.
 * The class registers itself with NetworkConnectionUtil, so a tap on that dialog comes back
 * through getNetworkListener. That method replays the recorded call with the arguments kept in the
 * fields below. Set the listeners before calling the list or detail methods, or their results are
 * dropped.
 */
package com.seldaZa.controller.retrofit.apiServicesClass.guestServiceClass

import android.app.Activity
import com.seldaZa.controller.interfaces.guestListeners.GuestListener
import com.seldaZa.controller.interfaces.homeListeners.messageAlert.MessageAlertListener
import com.seldaZa.controller.interfaces.networkListener.NetworkListener
import com.seldaZa.controller.retrofit.retrofitClientUtils.ApiUtils
import com.seldaZa.controller.retrofit.retrofitInterface.ApiServiceInterface
import com.seldaZa.controller.retrofit.retrofitModel.guest.GuestHomeModel
import com.seldaZa.controller.retrofit.retrofitModel.guest.GuestResponse
import com.seldaZa.controller.retrofit.retrofitModel.guest.contactUs.ContactUsResponse
import com.seldaZa.controller.retrofit.retrofitModel.guest.guestToken.GuestTokenResponse
import com.seldaZa.controller.retrofit.retrofitModel.messageAlert.messageDetail.MessageDetailResponse
import com.seldaZa.controller.retrofit.retrofitModel.messageAlert.messageList.MessageListResponse
import com.seldaZa.controller.utils.CommonUtils
import com.seldaZa.controller.utils.NetworkConnectionUtil
import com.seldaZa.controller.utils.Utils
import com.seldaZa.model.homeModel.messageModel.MessageAlertModel
import com.seldaZa.view.activities.guest.GuestHomeActivity
import com.seldaZa.view.activities.guest.contactUs.ContactUsActivity
import java.net.UnknownHostException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * mActivity is used for the device id, dialogs, toasts and navigation. The contact-us success path
 * and the contactUs replay also cast it to ContactUsActivity.
 */
class GuestServiceClass(val mActivity: Activity) : NetworkListener {

    /**
     * Receives the feature list; stays null until guestListener is called, and results are then
     * silently dropped.
     */
    private var guestListListener: GuestListener? = null
    /**
     * Shared by the message list and message detail calls, so one listener sees both kinds of
     * result and must tell them apart itself.
     */
    private var mMessageAlertListener: MessageAlertListener? = null
    /**
     * Name of the last call that gave up for lack of connection. getNetworkListener replays that
     * call, and the value is not cleared after a replay.
     */
    private var mApiType = ""

    /**
     * mLimit, mPage, mSearch and mId keep the latest arguments, because the replay in
     * getNetworkListener has no arguments of its own.
     */
    private var mLimit = ""
    private var mPage = ""
    private var mSearch = ""
    private var mId = ""

    private var mAPIServiceInterface: ApiServiceInterface? = null

    /**
     * Registration hands this instance to NetworkConnectionUtil, which calls getNetworkListener
     * back when the internet dialog is used.
     */
    init {
        mAPIServiceInterface = ApiUtils.apiService
        NetworkConnectionUtil.getNetworkListener(this)
    }

    /**
     * Sends the token with the platform name and device id; on a 200 response with status true it
     * opens GuestHomeActivity and finishes the current one, and otherwise it shows a toast.
     * retries counts how many attempts have already failed; callers leave it at 0.
     */
    fun sendGuestTokenToServer(mToken: String, retries: Int = 0) {
        mAPIServiceInterface?.getGuestTokenApi(
            "android",
            mToken, Utils.getDeviceID(mActivity)
        )?.enqueue(object : Callback<GuestTokenResponse> {
            override fun onResponse(
                call: Call<GuestTokenResponse>,
                response: Response<GuestTokenResponse>
            ) {
                Utils.hideProgressDialog()
                val mResponse: GuestTokenResponse? = response.body()
                // A null body, such as one from an HTTP error, fails this test and reaches the
                // toast.
                if (mResponse?.code == 200 && mResponse.status == true) {
                    CommonUtils.performIntentFinish(mActivity, GuestHomeActivity::class.java)
                } else {
                    Utils.showToast(mActivity, "Server error.")
                }
            }

            override fun onFailure(call: Call<GuestTokenResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread {
                    Utils.hideProgressDialog()
                }
                // Each retry is a new enqueue made from the callback, not a loop. If MAX_RETRIES
                // were 3, attempts with retries 0, 1 and 2 fail and retry, and the fourth failure,
                // at retries 3, shows the dialog.
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                        sendGuestTokenToServer(mToken, retries + 1)
                    } else {
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity, false, true
                            )
                        }
                    }
                } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    // Any failure other than UnknownHostException retries at once, up to
                    // MAX_RETRIES times in a row; after that the call is given up.
                    sendGuestTokenToServer(mToken, retries + 1)
                }
            }
        })
    }

    /**
     * Arguments are stored before the request so a later replay asks for the same page and search.
     */
    fun getMessageAlertApi(limit: String, page: String, search: String, retries: Int = 0) {
        mLimit = limit
        mPage = page
        mSearch = search
        mAPIServiceInterface?.getGuestMessageListApi(limit, page, search)
            ?.enqueue(object : Callback<MessageListResponse> {
                override fun onResponse(
                    call: Call<MessageListResponse>,
                    response: Response<MessageListResponse>
                ) {
                    val mResponse: MessageListResponse? = response.body()
                    val mMessageList = ArrayList<MessageAlertModel>()
                    // A successful response must carry data and data.data, or the !! operators
                    // throw inside the callback.
                    if (mResponse?.code == 200 && mResponse.status == true) {
                        for (i in mResponse.data!!.data!!.indices) {
                            val mMessageModel = MessageAlertModel()
                            val item = mResponse.data.data!![i]
                            mMessageModel.createdAt = item?.createdAt
                            mMessageModel.id = item?.id
                            mMessageModel.details = item?.details
                            mMessageModel.name = item?.name
                            mMessageModel.image = item?.image
                            // toString on a null roles gives the text "null" rather than null.
                            mMessageModel.roles = item?.roles.toString()
                            mMessageList.add(mMessageModel)
                        }
                        // The boolean tells the listener whether this is the last page. A missing
                        // nextPageUrl gives true, and the error branch also passes true along with
                        // an empty list.
                        if (mResponse.data.nextPageUrl == null) {
                            mMessageAlertListener?.getMessageAlertListener(
                                "success",
                                mMessageList, true
                            )
                        } else {
                            mMessageAlertListener?.getMessageAlertListener(
                                "success",
                                mMessageList, false
                            )
                        }
                    } else {
                        mMessageAlertListener?.getMessageAlertListener(
                            "error", mMessageList, true
                        )
                    }
                }

                override fun onFailure(call: Call<MessageListResponse>, t: Throwable) {
                    call.cancel()
                    mActivity.runOnUiThread {
                        Utils.hideProgressDialog()
                    }
                    if (t is UnknownHostException) {
                        NetworkConnectionUtil.checkConnection()
                        if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                            getMessageAlertApi(limit, page, search, retries + 1)
                        } else {
                            mApiType = "messageAlertList"
                            mActivity.runOnUiThread {
                                NetworkConnectionUtil.showInternetDialog(
                                    mActivity, false, true
                                )
                            }
                        }
                    } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                        getMessageAlertApi(limit, page, search, retries + 1)
                    }
                }
            })
    }

    /**
     * Delivers the single message as a one-item list through the same listener as the message list
     * call. It passes false as the last-page flag on both success and error.
     */
    fun getMessageDetailApi(id: String, retries: Int = 0) {
        this.mId = id
        mAPIServiceInterface?.getGuestMessageDetailApi(id)
            ?.enqueue(object : Callback<MessageDetailResponse> {
                override fun onResponse(
                    call: Call<MessageDetailResponse>,
                    response: Response<MessageDetailResponse>
                ) {
                    val mResponse = response.body()
                    val mMessageList = ArrayList<MessageAlertModel>()
                    // On success every field is read with safe calls, so a missing data object
                    // still yields one model with null fields rather than an exception.
                    if (mResponse?.code == 200 && mResponse.status == true) {
                        val mData = mResponse.data
                        val mMessageModel = MessageAlertModel()
                        mMessageModel.createdAt = mData?.createdAt
                        mMessageModel.id = mData?.id
                        mMessageModel.details = mData?.details
                        mMessageModel.name = mData?.name
                        mMessageModel.image = mData?.image
                        mMessageModel.roles = mData?.roles.toString()
                        mMessageList.add(mMessageModel)
                        mMessageAlertListener?.getMessageAlertListener(
                            "success",
                            mMessageList, false
                        )
                    } else {
                        mMessageAlertListener?.getMessageAlertListener(
                            "error", mMessageList, false
                        )
                    }
                }

                override fun onFailure(call: Call<MessageDetailResponse>, t: Throwable) {
                    call.cancel()
                    mActivity.runOnUiThread {
                        Utils.hideProgressDialog()
                    }
                    if (t is UnknownHostException) {
                        NetworkConnectionUtil.checkConnection()
                        if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                            getMessageDetailApi(id, retries + 1)
                        } else {
                            mApiType = "messageDetail"
                            mActivity.runOnUiThread {
                                NetworkConnectionUtil.showInternetDialog(
                                    mActivity, false, true
                                )
                            }
                        }
                    } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                        getMessageDetailApi(id, retries + 1)
                    }
                }
            })
    }

    fun getGuestFeatureList(retries: Int = 0) {
        // Asks for the feature list with fixed arguments; unlike the other calls it stores nothing
        // for replay.
        mAPIServiceInterface?.getGuestFeaturesApi("100", "", "1")?.enqueue(object : Callback<GuestResponse> {
            override fun onResponse(
                call: Call<GuestResponse>,
                response: Response<GuestResponse>
            ) {
                val mResponse = response.body()
                if (mResponse?.code == 200 && mResponse.status == true) {
                    // Success requires both data levels to be present, because the !! operators
                    // throw otherwise.
                    guestListListener?.guestListener(mResponse.data!!.data!!)
                } else {
                    // Failure still calls the listener, with an empty list, so the screen is told
                    // the request ended.
                    val mGuestList = ArrayList<GuestHomeModel>()
                    guestListListener?.guestListener(mGuestList)
                }
            }

            override fun onFailure(call: Call<GuestResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread {
                    Utils.hideProgressDialog()
                }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                        getGuestFeatureList(retries + 1)
                    } else {
                        mApiType = "guestFeatureList"
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                        }
                    }
                } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    getGuestFeatureList(retries + 1)
                }
            }
        })
    }

    /**
     * The progress dialog is hidden before the request starts, not after the answer. The service
     * receives email before contactNo, which is a different order from this method's parameters.
     */
    fun getContactUsApi(name: String, contactNo: String, email: String, message: String, retries: Int = 0) {
        mActivity.runOnUiThread {
            Utils.hideProgressDialog()
        }
        mAPIServiceInterface?.getContactUs(name, email, contactNo, message)
            ?.enqueue(object : Callback<ContactUsResponse> {
                override fun onResponse(
                    call: Call<ContactUsResponse>,
                    response: Response<ContactUsResponse>
                ) {
                    val mResponse = response.body()
                    // On success, ContactUsActivity clears its form and a thank-you dialog
                    // follows.
                    if (mResponse?.code == 200 && mResponse.status == true) {
                        (mActivity as ContactUsActivity).clearText()
                        Utils.showDialog(mActivity, "Thanks, for contacting us")
                    } else {
                        // A null body or null data shows a general message instead.
                        if (mResponse?.data != "") {
                            val mMessage = mResponse?.data ?: Utils.GENERAL_ERROR
                            Utils.showDialog(mActivity, mMessage)
                        }
                    }
                }

                override fun onFailure(call: Call<ContactUsResponse>, t: Throwable) {
                    call.cancel()
                    mActivity.runOnUiThread {
                        Utils.hideProgressDialog()
                    }
                    if (t is UnknownHostException) {
                        NetworkConnectionUtil.checkConnection()
                        if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                            getContactUsApi(name, contactNo, email, message, retries + 1)
                        } else {
                            // Replay of contactUs does not reuse these arguments. It calls
                            // sendMessage on ContactUsActivity, which sends whatever the form
                            // holds then.
                            mApiType = "contactUs"
                            mActivity.runOnUiThread {
                                NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                            }
                        }
                    } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                        getContactUsApi(name, contactNo, email, message, retries + 1)
                    }
                }
            })
    }

    /**
     * Same flow as getContactUsApi, but it uses the service's home endpoint. On failure it records
     * the same contactUs type, so a replay goes through ContactUsActivity.sendMessage.
     */
    fun getContactUsApiForHome(name: String, contactNo: String, email: String, message: String, retries: Int = 0) {
        mActivity.runOnUiThread {
            Utils.hideProgressDialog()
        }
        mAPIServiceInterface?.getContactUsForHome(name, email, contactNo, message)
            ?.enqueue(object : Callback<ContactUsResponse> {
                override fun onResponse(
                    call: Call<ContactUsResponse>,
                    response: Response<ContactUsResponse>
                ) {
                    val mResponse = response.body()
                    // The success branch casts mActivity to ContactUsActivity here as well, so the
                    // activity passed to the constructor must be one for this cast to succeed.
                    if (mResponse?.code == 200 && mResponse.status == true) {
                        (mActivity as ContactUsActivity).clearText()
                        Utils.showDialog(mActivity, "Thanks, for contacting us")
                    } else {
                        if (mResponse?.data != "") {
                            val mMessage = mResponse?.data ?: Utils.GENERAL_ERROR
                            Utils.showDialog(mActivity, mMessage)
                        }
                    }
                }

                override fun onFailure(call: Call<ContactUsResponse>, t: Throwable) {
                    call.cancel()
                    mActivity.runOnUiThread {
                        Utils.hideProgressDialog()
                    }
                    if (t is UnknownHostException) {
                        NetworkConnectionUtil.checkConnection()
                        if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                            getContactUsApiForHome(name, contactNo, email, message, retries + 1)
                        } else {
                            mApiType = "contactUs"
                            mActivity.runOnUiThread {
                                NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                            }
                        }
                    } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                        getContactUsApiForHome(name, contactNo, email, message, retries + 1)
                    }
                }
            })
    }

    /**
     * Passing null detaches the feature-list listener; later responses then reach no one.
     */
    fun guestListener(guestListListener: GuestListener?) {
        this.guestListListener = guestListListener
    }

    /**
     * Replaces any earlier message listener; only the last one set receives list and detail
     * results.
     */
    fun getMessageAlertListener(mMessageAlertListener: MessageAlertListener) {
        this.mMessageAlertListener = mMessageAlertListener
    }

    /**
     * Called through NetworkConnectionUtil. When isEventClick is true the call recorded in
     * mApiType is requested again.
     */
    override fun getNetworkListener(isEventClick: Boolean) {
        // When isEventClick is false nothing is replayed. Each replay starts again with retries at
        // its default of 0, so a replayed call gets the full number of retries.
        if (isEventClick) {
            // An mApiType that matches no branch, including its starting value, replays nothing.
            // The token call never sets mApiType, so its dialog replays whichever call failed
            // before it, if any.
            when (mApiType) {
                "messageAlertList" -> getMessageAlertApi(mLimit, mPage, mSearch)
                "messageDetail" -> getMessageDetailApi(mId)
                "guestFeatureList" -> getGuestFeatureList()
                "contactUs" -> (mActivity as ContactUsActivity).sendMessage()
            }
        }
    }
}
