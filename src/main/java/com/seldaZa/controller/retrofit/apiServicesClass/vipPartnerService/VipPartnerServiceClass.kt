package com.seldaZa.controller.retrofit.apiServicesClass.vipPartnerService

import android.app.Activity
import com.seldaZa.controller.constants.AppConstant
import com.seldaZa.controller.interfaces.homeListeners.vipPartnersListener.VipPartnersListener
import com.seldaZa.controller.interfaces.networkListener.NetworkListener
import com.seldaZa.controller.retrofit.retrofitClientUtils.ApiUtils
import com.seldaZa.controller.retrofit.retrofitInterface.ApiServiceInterface
import com.seldaZa.controller.retrofit.retrofitModel.vipPartners.VipPartnerResponse
import com.seldaZa.controller.sharedPreferences.PrefData
import com.seldaZa.controller.utils.NetworkConnectionUtil
import com.seldaZa.controller.utils.Utils
import java.net.UnknownHostException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fetches the VIP partner list from the owner API and hands it to the registered listener;
 * registers itself for network changes so a request dropped while offline can be replayed.
 */
class VipPartnerServiceClass(private val mActivity: Activity):
    NetworkListener {

    private var mLimit: Int=0
    private var mPage: Int=0
    private var mVipPartnerListener: VipPartnersListener?=null
    /**
     * Set to "vipPartner" only when a request fails offline; getNetworkListener replays the last
     * limit and page once while this is set.
     */
    private var mApiType = ""
    private var mAPIServiceInterface: ApiServiceInterface? = null

    init {
        mAPIServiceInterface = ApiUtils.ownerApiService
        // Registering in init means every instance gets network callbacks from its construction
        // on.
        NetworkConnectionUtil.getNetworkListener(this)
    }

    fun getVipPartnersList(limit: Int, page: Int, retries: Int = 0) {
        mLimit = limit
        mPage = page
        val bearerToken=PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        // The empty fourth argument is sent as an empty value; the limit and page travel as
        // strings, e.g. limit 10, page 2 become "10" and "2".
        val call = mAPIServiceInterface?.getVipPartnersApi("Bearer $bearerToken",AppConstant.ADVERTISEMENT_KEY,limit.toString(),"",page.toString())
        call?.enqueue(object : Callback<VipPartnerResponse?> {
            override fun onResponse(call: Call<VipPartnerResponse?>, response: Response<VipPartnerResponse?>) {
                val responseModel = response.body()
                // A non-200 code, a false status or a missing body is dropped without telling the
                // listener.
                if (responseModel?.code==200 && responseModel.status==true){
                    val data = responseModel.data
                    // Throws if the nested data is null.
                    val vipPartnerList = data?.data!!
                    mVipPartnerListener?.getvipPartners(vipPartnerList)
                }
            }

            override fun onFailure(call: Call<VipPartnerResponse?>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread(Runnable {Utils.hideProgressDialog() })
                // Offline: remember the request so the network listener can replay it; otherwise retry right away.
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                        // Connected again after a lookup failure, so the same page is requested
                        // again at once.
                        getVipPartnersList(limit,page, retries + 1)
                    } else {
                        mApiType = "vipPartner"
                        mActivity.runOnUiThread(Runnable {
                            NetworkConnectionUtil.showInternetDialog(
                                getMActivity(),
                                false,
                                true
                            )
                        })
                    }
                }else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    // Any other failure retries immediately, up to MAX_RETRIES times in a row.
                    getVipPartnersList(limit,page, retries + 1)
                }

            }
        })
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        // Replays only after the internet dialog raised an event and an offline failure was
        // recorded; the record is cleared so a later event does not replay it again.
        if (isEventClick && mApiType == "vipPartner") {
            mApiType = ""
            getVipPartnersList(mLimit, mPage)
        }
    }

    /**
     * Set the listener before calling getVipPartnersList, or a successful response is dropped.
     */
    fun getvipPartners(mVipPartnerListener: VipPartnersListener) {
        this.mVipPartnerListener = mVipPartnerListener
    }

    fun getMActivity(): Activity {
        return mActivity
    }
}
