/*
 * Wraps the event endpoints of the API for one Activity: a paged, ordered and searchable event
 * list, one event's detail, its attendees list, and marking attendance. Each method reads the
 * saved bearer token, enqueues an asynchronous Retrofit call and reports back through a listener.
 * The list call uses a listener stored earlier through getEventListResponseListener, while the
 * other three take theirs as an argument. Failures share one pattern: hide the progress dialog,
 * then either reissue the same call with a raised retry count or, when offline or out of retries,
 * show a blocking internet dialog on the Activity.
 */
package com.seldaZa.controller.retrofit.apiServicesClass.eventsServiceClass

import android.app.Activity
import android.util.Log
import com.seldaZa.controller.interfaces.homeListeners.eventListener.EventAttendListener
import com.seldaZa.controller.interfaces.homeListeners.eventListener.EventAttendiesList
import com.seldaZa.controller.interfaces.homeListeners.eventListener.EventDetailListener
import com.seldaZa.controller.interfaces.homeListeners.eventListener.EventListListener
import com.seldaZa.controller.retrofit.retrofitClientUtils.ApiUtils
import com.seldaZa.controller.retrofit.retrofitInterface.ApiServiceInterface
import com.seldaZa.controller.retrofit.retrofitModel.events.event.EventListResponse
import com.seldaZa.controller.retrofit.retrofitModel.events.eventAttend.EventAttendResponse
import com.seldaZa.controller.retrofit.retrofitModel.events.eventAttendiesList.EventAttendiesListResponse
import com.seldaZa.controller.retrofit.retrofitModel.events.eventDetail.EventDetailResponse
import com.seldaZa.controller.sharedPreferences.PrefData
import com.seldaZa.controller.utils.NetworkConnectionUtil
import com.seldaZa.controller.utils.Utils
import java.net.UnknownHostException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The Activity supplies the preferences context, the UI thread for dialogs and the parent for
 * toasts and the internet dialog.
 */
class EventServices (val mActivity: Activity){

    /**
     * Taken once at construction; if it is null, every method returns without sending a request or
     * calling any listener.
     */
    private var mAPIServiceInterface: ApiServiceInterface? = ApiUtils.apiService

    /**
     * Filled only by getEventListResponseListener; if it is still null when a list response
     * arrives, the result is dropped.
     */
    private var mEventListListener: EventListListener? = null
    private var mLimit = ""
    private var mPage = ""
    private var mSearch = ""
    /**
     * Results go to the stored list listener, with a second argument of true when the server
     * reports no next page. retries starts at 0 and counts only the automatic reissues.
     */
    fun getEventList(orderBy: String,limit: String,page: String, mSearch: String, retries: Int = 0) {
        mLimit = limit
        mPage = page
        this.mSearch = mSearch
        Log.e("event",orderBy)
        // The token is read afresh on every attempt, so a retry picks up a token saved in between.
        val bearerToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        val call: Call<EventListResponse>? = mAPIServiceInterface?.getEvents("Bearer $bearerToken",orderBy,limit,page, mSearch )

        call?.enqueue(object : Callback<EventListResponse> {
            override fun onResponse(
                call: Call<EventListResponse>,
                response: Response<EventListResponse>,
            ) {

                val res = response.body()
                // The body's code and its status flag must both agree; a missing body, as Retrofit
                // gives for an HTTP error status, fails the check.
                if (res?.code == 200 && res.status == true) {
                    val eventList = res.data?.data
                    Log.d("event",eventList?.size.toString())
                    // Example: a page whose nextPageUrl is null, such as a single-page result, is
                    // passed with true; any non-null URL means more pages remain, so false is
                    // passed.
                    if (res.data?.nextPageUrl==null){
                        mEventListListener?.getEventListListener(eventList, true)

                    }
                    else{
                        mEventListListener?.getEventListListener(eventList, false)
                    }
                }
                else{
                    // An unsuccessful response looks to the caller like an empty final page, so
                    // paging stops rather than asking again.
                    mEventListListener?.getEventListListener(arrayListOf(), true)
                }
            }

            override fun onFailure(call: Call<EventListResponse>, t: Throwable) {
                call.cancel()
                // The progress dialog is hidden before any retry, so a reissued request runs
                // without it.
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                // Retries the same request unless the device is offline
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    // Example: the first attempt runs with retries 0, and reissues continue while
                    // retries is below MAX_RETRIES, so at most MAX_RETRIES + 1 attempts are made
                    // before the dialog appears; being offline shows it at once.
                    if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                       getEventList(orderBy,limit, page, mSearch, retries + 1)
                    } else {
                        // The dialog cannot be dismissed and offers a retry, so it blocks the
                        // Activity until the connection is dealt with.
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity,
                                cancelable = false,
                                showRetry = true
                            )
                        }
                    }
                } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    // Any failure other than UnknownHostException (timeout, connection reset,
                    // parse error) reissues the identical request at once, up to MAX_RETRIES
                    // times in a row, so a persistent error ends without a callback.
                    getEventList(orderBy,limit, page, mSearch, retries + 1)
                }
            }
        })
    }

    fun getEventDetail(id:String,responseCallBack: EventDetailListener, retries: Int = 0){
        val bearerToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        val call: Call<EventDetailResponse>? = mAPIServiceInterface?.getEventDetail("Bearer $bearerToken",id)

        call?.enqueue(object : Callback<EventDetailResponse> {
            override fun onResponse(
                call: Call<EventDetailResponse>,
                response: Response<EventDetailResponse>,
            ) {
                val res = response.body()
                // Unlike the event list, a non-success response invokes no callback; it ends the
                // caller's progress dialog and shows the server's message instead.
                if (res?.code == 200 && res.status == true) {
                        // Only the data payload is handed on, and it may be null; the progress
                        // dialog is not hidden here on success.
                        responseCallBack.getDetailResponse(res.data)

                } else {
                    Utils.hideProgressDialog()
                    // Falls back to the shared general error text when there is no body or no
                    // message.
                    Utils.showToast(mActivity, res?.message ?: Utils.GENERAL_ERROR)
                }


            }

            override fun onFailure(call: Call<EventDetailResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                // Same retry rules as the event list; the id and callback pass through unchanged,
                // so a later success still reaches the original listener.
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                        getEventDetail(id,responseCallBack, retries + 1)
                    } else {
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity,
                                cancelable = false,
                                showRetry = true
                            )
                        }
                    }
                } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    getEventDetail(id, responseCallBack, retries + 1)
                }
            }
        })
    }

    /**
     * Passes the attendees of event id to the given callback.
     */
    fun getEventAttendiesList(id: String,responseCallBack: EventAttendiesList, retries: Int = 0){
        val bearerToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        val call: Call<EventAttendiesListResponse>? = mAPIServiceInterface?.getEventAttendiesList("Bearer $bearerToken",id)

        call?.enqueue(object : Callback<EventAttendiesListResponse> {
            override fun onResponse(
                call: Call<EventAttendiesListResponse>,
                response: Response<EventAttendiesListResponse>,
            ) {
                val res = response.body()
                // Anything other than a 200 with a true status, including a null body, calls
                // nothing, shows no message and leaves any progress dialog open.
                if (res?.code == 200 && res.status == true) {
                    val attendiesList = res.data?.data
                    // A successful response that carries no data list counts as no attendees.
                    responseCallBack.getEventAttendiesList(attendiesList ?: ArrayList<Any>())

                }


            }

            override fun onFailure(call: Call<EventAttendiesListResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                        getEventAttendiesList(id,responseCallBack, retries + 1)
                    } else {
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity,
                                cancelable = false,
                                showRetry = true
                            )
                        }
                    }
                } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    getEventAttendiesList(id, responseCallBack, retries + 1)
                }
            }
        })

    }

    /**
     * Records attendance for event id; success carries no payload to the listener, only the
     * onEventAttend signal.
     */
    fun getEventAttended(id: String,responseCallBack: EventAttendListener, retries: Int = 0){
        val bearerToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        val call: Call<EventAttendResponse>? = mAPIServiceInterface?.getEventAttend("Bearer $bearerToken",id)

        call?.enqueue(object : Callback<EventAttendResponse> {
            override fun onResponse(
                call: Call<EventAttendResponse>,
                response: Response<EventAttendResponse>,
            ) {
                val res = response.body()
                // This endpoint counts as successful only on code 201, not 200 as the read calls
                // use; any other code leaves the listener uncalled and shows the server's message.
                if (res?.code == 201 && res.status == true) {
                    responseCallBack.onEventAttend()

                } else {
                    Utils.hideProgressDialog()
                    Utils.showToast(mActivity, res?.message ?: Utils.GENERAL_ERROR)
                }


            }

            override fun onFailure(call: Call<EventAttendResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                // Same budget as the other calls; each reissue counts on from the retries value of
                // the attempt that failed, not from zero.
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                        getEventAttended(id,responseCallBack, retries + 1)
                    } else {
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity,
                                cancelable = false,
                                showRetry = true
                            )
                        }
                    }
                } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    getEventAttended(id, responseCallBack, retries + 1)
                }
            }
        })

    }

    /**
     * Must be called before getEventList for its results to be delivered; a later call replaces
     * the earlier listener, so only one list consumer is served at a time.
     */
    fun getEventListResponseListener(eventListListener: EventListListener){
        mEventListListener = eventListListener
    }
}
