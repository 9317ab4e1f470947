/*
 * Fetches donation data from the API service using the bearer token stored in preferences, and
 * reports results only to the listeners registered through paymentListener and
 * getDonationListener. A listener that is not yet set when a response arrives means that result is
 * lost. getDonationList and getDonationNewList both turn response items into PaymentModel lists
 * for the same PaymentListListener, while getDonation passes a single string to the
 * DonationListener. When an unknown-host failure shows the internet dialog, the list calls and
 * getDonation record mApiType, and getNetworkListener reads it later to run getDonationNewList
 * again.
 */
package com.seldaZa.controller.retrofit.apiServicesClass.paymentServiceClass

import android.app.Activity
import com.seldaZa.controller.interfaces.homeListeners.paymentListener.DonationListener
import com.seldaZa.controller.interfaces.homeListeners.paymentListener.PaymentListListener
import com.seldaZa.controller.interfaces.networkListener.NetworkListener
import com.seldaZa.controller.retrofit.retrofitClientUtils.ApiUtils
import com.seldaZa.controller.retrofit.retrofitInterface.ApiServiceInterface
import com.seldaZa.controller.retrofit.retrofitModel.payment.donation.DonationResponse
import com.seldaZa.controller.retrofit.retrofitModel.payment.donationList.PaymentResponse
import com.seldaZa.controller.retrofit.retrofitModel.payment.donationNew.DonationNewResponse
import com.seldaZa.controller.sharedPreferences.PrefData
import com.seldaZa.controller.utils.NetworkConnectionUtil
import com.seldaZa.controller.utils.Utils
import com.seldaZa.model.homeModel.donationPaymentModel.PaymentModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.UnknownHostException

class PaymentServiceClass(private var mActivity: Activity):
	NetworkListener{
	
	private var mAPIServiceInterface: ApiServiceInterface? = null
	private var mPaymentListener: PaymentListListener? = null
	private var mDonationListener: DonationListener? = null
	/**
	 * Set to "donationList" whenever the internet dialog is shown, and checked in
	 * getNetworkListener.
	 */
	private var mApiType: String = ""
	private var mLimit: String = ""
	private var mPage: String = ""
	private var mSearch: String = ""
	
	init {
		mAPIServiceInterface = ApiUtils.apiService
		// Hands this instance to NetworkConnectionUtil.getNetworkListener, so network events can
		// reach getNetworkListener below.
		NetworkConnectionUtil.getNetworkListener(this)
	}
	
	@Throws(Exception::class)
	fun getDonationList(retries: Int = 0){
		val accessToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
		// The same fixed arguments are sent on every call, so a retry repeats an identical
		// request.
		mAPIServiceInterface?.getDonationListApi("Bearer $accessToken",
			"100","","1")?.enqueue(object : Callback<PaymentResponse> {
				override fun onResponse(
					call: Call<PaymentResponse>,
					response: Response<PaymentResponse>
				) {
					// Retrofit gives a null body for non-2xx responses, so those fall through to
					// the else branch and deliver an empty list.
					val body = response.body()
					val arrayList = ArrayList<PaymentModel>()
					// The code must be 200 and status exactly true; for example, code 200 with a
					// null or false status still yields an empty list.
					if (body?.code == 200 && body.status == true) {
						// A 200/true response that carries no data list gives an empty list.
						val indices = body.data?.data?.indices ?: IntRange.EMPTY
						for (i in indices) {
							// A null entry in the data list still adds a PaymentModel, with every
							// copied field null.
							val item = body.data?.data?.get(i)
							val paymentModel = PaymentModel()
							paymentModel.id = item?.id
							paymentModel.accountId = item?.accountId
							paymentModel.name = item?.name
							paymentModel.description = item?.description
							paymentModel.price = item?.price
							arrayList.add(paymentModel)
						}
						// Both branches call the listener, so each response produces exactly one
						// callback.
						mPaymentListener?.paymentListener(arrayList)
					} else {
						mPaymentListener?.paymentListener(arrayList)
					}
				}
				
				override fun onFailure(call: Call<PaymentResponse>, t: Throwable) {
					// Any failure other than an unknown host, or an unknown host while still
					// connected, re-enqueues the same request at once, up to MAX_RETRIES times in
					// a row.
					call.cancel()
					mActivity.runOnUiThread { Utils.hideProgressDialog() }
					if (t is UnknownHostException) {
						NetworkConnectionUtil.checkConnection()
						// A call that starts with retries = 0 can run at most MAX_RETRIES + 1
						// times, because retries counts up from 0 and stops once it reaches
						// MAX_RETRIES.
						if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
							getDonationList(retries + 1)
						} else {
							// When getNetworkListener fires after this, it runs getDonationNewList
							// with a count of 0, not this method.
							mApiType = "donationList"
							mActivity.runOnUiThread {
								NetworkConnectionUtil.showInternetDialog(
									mActivity,
									false,
									true
								)
							}
						}
					} else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
						getDonationList(retries + 1)
					}
				}
			})
	}
	
	@Throws(Exception::class)
	fun getDonation(tokenID: String, id: String){
		val accessToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
		mAPIServiceInterface?.getDonationApi("Bearer $accessToken",
			tokenID, id)?.enqueue(object : Callback<DonationResponse> {
				override fun onResponse(
					call: Call<DonationResponse>,
					response: Response<DonationResponse>
				) {
					mActivity.runOnUiThread { Utils.hideProgressDialog() }
					val body = response.body()
					if (body?.code == 200 && body.status == true) {
						// Kotlin's toString on a null gives "null", so a success with a missing
						// data or scalar passes the text "null".
						mDonationListener?.getDonationListener(body.data?.scalar.toString())
					} else {
						// A non-2xx response has a null body, so the listener receives "null" here
						// too.
						mDonationListener?.getDonationListener(
							(body?.error?.errorMessage.toString())
						)
					}
				}
				
				override fun onFailure(call: Call<DonationResponse>, t: Throwable) {
					call.cancel()
					mActivity.runOnUiThread { Utils.hideProgressDialog() }
					// Unlike the list calls, this one never retries, and only an unknown host with
					// no connection shows the dialog. Any other failure gives no callback at all.
					if (t is UnknownHostException) {
						NetworkConnectionUtil.checkConnection()
						if (!NetworkConnectionUtil.isConnected()) {
							// Sharing this value means a reconnect triggers getDonationNewList
							// rather than repeating this donation request.
							mApiType = "donationList"
							mActivity.runOnUiThread {
								NetworkConnectionUtil.showInternetDialog(
									mActivity,
									false,
									true
								)
							}
						}
					}
				}
			})
	}
	
	/**
	 * Follows the same flow and retry rules as getDonationList, but copies link instead of
	 * accountId and price.
	 */
	fun getDonationNewList(retries: Int = 0){
		val accessToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
		mAPIServiceInterface?.getDonationNewListApi("Bearer $accessToken",
			"100","","1")?.enqueue(object : Callback<DonationNewResponse> {
			override fun onResponse(
				call: Call<DonationNewResponse>,
				response: Response<DonationNewResponse>
			) {
				val body = response.body()
				val arrayList = ArrayList<PaymentModel>()
				if (body?.code == 200 && body.status == true) {
					val indices = body.data?.data?.indices ?: IntRange.EMPTY
					for (i in indices) {
						val item = body.data?.data?.get(i)
						val paymentModel = PaymentModel()
						paymentModel.id = item?.id
						paymentModel.name = item?.name
						paymentModel.description = item?.description
						paymentModel.link = item?.link
						arrayList.add(paymentModel)
					}
					mPaymentListener?.paymentListener(arrayList)
				} else {
					mPaymentListener?.paymentListener(arrayList)
				}
			}
			
			override fun onFailure(call: Call<DonationNewResponse>, t: Throwable) {
				call.cancel()
				mActivity.runOnUiThread { Utils.hideProgressDialog() }
				if (t is UnknownHostException) {
					NetworkConnectionUtil.checkConnection()
					if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
						getDonationNewList(retries + 1)
					} else {
						mApiType = "donationList"
						mActivity.runOnUiThread {
							NetworkConnectionUtil.showInternetDialog(
								mActivity,
								false,
								true
							)
						}
					}
				} else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
					getDonationNewList(retries + 1)
				}
			}
		})
	}
	
	/**
	 * Replaces any earlier listener; only one list listener is held at a time.
	 */
	fun paymentListener(paymentListener: PaymentListListener){
		mPaymentListener = paymentListener
	}
	
	fun getDonationListener(donationListener: DonationListener){
		mDonationListener = donationListener
	}
	
	override fun getNetworkListener(isEventClick: Boolean) {
		// Only events with isEventClick true and a recorded "donationList" type start a new
		// request.
		if (isEventClick){
			if (mApiType == "donationList") {
				getDonationNewList()
			}
		}
	}
}
