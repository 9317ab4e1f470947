/*
 * Calls the owner API's advert endpoint with the stored bearer token and the chapter key, then
 * hands the items to an AdvertisementListener. The constructor registers the instance with
 * NetworkConnectionUtil, so a request that failed with a host lookup error can be replayed later
 * through getNetworkListener. mApiType and mAdvertisementListener are the state shared between a
 * request and its replay: the request records both, and the replay reads and clears the marker.
 */
package com.seldaZa.controller.retrofit.apiServicesClass.advertisementServiceClass

import android.app.Activity
import com.seldaZa.controller.constants.AppConstant
import com.seldaZa.controller.interfaces.advertisementListener.AdvertisementListener
import com.seldaZa.controller.interfaces.networkListener.NetworkListener
import com.seldaZa.controller.retrofit.retrofitClientUtils.ApiUtils
import com.seldaZa.controller.retrofit.retrofitInterface.ApiServiceInterface
import com.seldaZa.controller.retrofit.retrofitModel.advertisement.AdvertisementResponse
import com.seldaZa.controller.retrofit.retrofitModel.advertisement.DataItem
import com.seldaZa.controller.sharedPreferences.PrefData
import com.seldaZa.controller.utils.NetworkConnectionUtil
import java.net.UnknownHostException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fetches the adverts strip from the owner API. The listener always gets a list: an empty one
 * when the request fails.
 */
class AdvertisementServiceClass(private val mActivity: Activity) : NetworkListener {

    /**
     * Set in init from ApiUtils.ownerApiService; the safe calls below skip the request entirely if
     * it is null.
     */
    private var mAPIServiceInterface: ApiServiceInterface? = null
    /**
     * Last listener passed to getAdvertisementApi, kept so a replay can reuse it without the
     * caller asking again.
     */
    private var mAdvertisementListener: AdvertisementListener? = null

    /**
     * Set to "advertisement" when a request fails offline; the internet dialog's Retry replays it.
     */
    private var mApiType = ""

    init {
        mAPIServiceInterface = ApiUtils.ownerApiService
        // Registering here means the instance hears network events before any request is sent and
        // for as long as it lives.
        NetworkConnectionUtil.getNetworkListener(this)
    }

    fun getAdvertisementApi(listener: AdvertisementListener) {
        mAdvertisementListener = listener
        val bearerToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        val call = mAPIServiceInterface?.getAdvertisementApi("Bearer $bearerToken", AppConstant.ADVERTISEMENT_KEY)
        call?.enqueue(object : Callback<AdvertisementResponse> {
            override fun onResponse(call: Call<AdvertisementResponse>, response: Response<AdvertisementResponse>) {
                val resp = response.body()
                // Both code 200 and status true are required; a null body fails the check because
                // resp?.code is then null. A successful answer with no data still yields an empty
                // list.
                if (resp?.code == 200 && resp.status == true) {
                    listener.advertisementListener(resp.data?.data ?: ArrayList())
                } else {
                    listener.advertisementListener(ArrayList<DataItem>())
                }
            }

            override fun onFailure(call: Call<AdvertisementResponse>, t: Throwable) {
                call.cancel()
                // Only a host lookup failure marks the request for replay; timeouts and other
                // errors just give the listener the empty list.
                if (t is UnknownHostException) mApiType = "advertisement"
                mActivity.runOnUiThread { listener.advertisementListener(ArrayList()) }
            }
        })
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        // Replays only on an explicit retry and only when an advert request is pending; clearing
        // mApiType first keeps a second event from replaying the same request twice.
        if (isEventClick && mApiType == "advertisement") {
            mApiType = ""
            mAdvertisementListener?.let { getAdvertisementApi(it) }
        }
    }
}
