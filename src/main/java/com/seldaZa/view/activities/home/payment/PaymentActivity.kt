/*
 * Shows a paged list of payments with pull-to-refresh, plus a horizontal advertisement strip.
 * onCreate registers this activity as network listener and payment listener before initViews,
 * because setAdapter immediately calls paymentListApi. When connected, that runs the payment
 * request on a background thread. Otherwise it records the call in mApiType and shows an internet
 * dialog, whose retry returns through getNetworkListener. Results come back to paymentListener,
 * which appends them or, after a swipe refresh, replaces the list. page, limit and isLoading are
 * shared between the scroll listener, the refresh listener and paymentListener to control when
 * another page is requested.
 */
package com.seldaZa.view.activities.home.payment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.seldaZa.R
import com.seldaZa.controller.interfaces.advertisementListener.AdvertisementListener
import com.seldaZa.controller.interfaces.homeListeners.paymentListener.PaymentListListener
import com.seldaZa.controller.interfaces.networkListener.NetworkListener
import com.seldaZa.controller.retrofit.apiServicesClass.advertisementServiceClass.AdvertisementServiceClass
import com.seldaZa.controller.retrofit.apiServicesClass.paymentServiceClass.PaymentServiceClass
import com.seldaZa.controller.retrofit.retrofitModel.advertisement.DataItem
import com.seldaZa.controller.utils.CommonUtils
import com.seldaZa.controller.utils.NetworkConnectionUtil
import com.seldaZa.model.homeModel.donationPaymentModel.PaymentModel
import com.seldaZa.view.adapter.advertisementAdapter.AdvertisementAdapter
import com.seldaZa.view.adapter.homeAdapters.PaymentAdapter

import java.util.ArrayList

class PaymentActivity : AppCompatActivity(), View.OnClickListener, PaymentListListener,
    NetworkListener, AdvertisementListener {
    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mArraylist: ArrayList<PaymentModel>? = null
    private var mRecyclerview: RecyclerView? = null
    private var mAdapter: PaymentAdapter? = null
    private var mPaymentServiceClass: PaymentServiceClass? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * When true, the next non-empty response replaces the shown list instead of being appended to
     * it.
     */
    private var isSwipe: Boolean = false
    private var mPbLoadMore: ProgressBar? = null
    private var mVisibleItemCount: Int = 0
    private var mTotalItemCount: Int = 0
    private var mPastVisibleItems: Int = 0
    private var mApiType: String = ""
    private var noDataFoundText: TextView? = null
    /**
     * The item count expected if every page so far came back full, raised and lowered in steps of
     * 20 alongside page.
     */
    private var limit: Int = 20
    private var page: Int = 1
    /**
     * True means another page may be requested. It is set false when a page request starts and
     * back to true only by a non-empty response.
     */
    private var isLoading = true
    private var mAdRecyclerview: RecyclerView? = null
    private var mAdArrayList: ArrayList<DataItem>? = ArrayList()
    private var mAdAdapter: AdvertisementAdapter? = null
    private var mAdvertisementService: AdvertisementServiceClass? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        try {
            mAdvertisementService = AdvertisementServiceClass(this)
            NetworkConnectionUtil.getNetworkListener(this@PaymentActivity)
            mPaymentServiceClass = PaymentServiceClass(this@PaymentActivity)
            mPaymentServiceClass?.paymentListener(this)
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this@PaymentActivity)
        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.payments)
        mPbLoadMore = findViewById(R.id.mProgressBar)
        noDataFoundText = findViewById(R.id.noDataFoundText)
        mSwipeRefreshLayout = findViewById(R.id.mRefreshLayout)
        // The refresh indicator is switched on at once because setAdapter starts the first load.
        mSwipeRefreshLayout?.isRefreshing = true
        setRefreshListener()
        mRecyclerview = findViewById(R.id.mRecyclerview)
        mAdRecyclerview = findViewById(R.id.mAdRecyclerview)
        setAdapter()
    }

    private fun setAdapter() {
        mArraylist = ArrayList()
        mAdapter = PaymentAdapter(this@PaymentActivity, mArraylist!!)
        val layoutManager = LinearLayoutManager(this@PaymentActivity)
        mRecyclerview!!.layoutManager = layoutManager
        mRecyclerview!!.adapter = mAdapter
        mRecyclerview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls are checked for reaching the end of the list.
                if (dy > 0) {
                    mVisibleItemCount =
                        (mRecyclerview?.layoutManager as LinearLayoutManager).childCount
                    mTotalItemCount =
                        (mRecyclerview?.layoutManager as LinearLayoutManager).itemCount
                    mPastVisibleItems =
                        (mRecyclerview?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                    if (isLoading) {
                        // Loads the next page only when the last item is visible and the list
                        // holds exactly limit items. For example, after one full page of 20 items,
                        // 8 visible plus first visible position 12 is at least 20 and limit is 20,
                        // so page becomes 2 and limit 40. If that response brings 15 items, the
                        // total is 35, not 40, and no further page is requested.
                        if ((mVisibleItemCount + mPastVisibleItems) >= mTotalItemCount && limit == mTotalItemCount) {
                            isLoading = false
                            ++page
                            limit += 20
                            // Do pagination.. i.e. fetch new data
                            mPbLoadMore?.visibility = View.VISIBLE
                            paymentListApi()
                        }
                    }
                }
            }
        })
        // The first page is requested here, after the scroll listener is attached.
        paymentListApi()
        val adArrayList = ArrayList<DataItem>()
        mAdAdapter = AdvertisementAdapter(this@PaymentActivity, adArrayList)
        val adLayoutManager =
            LinearLayoutManager(this@PaymentActivity, RecyclerView.HORIZONTAL, false)
        mAdRecyclerview?.layoutManager = adLayoutManager
        mAdRecyclerview?.adapter = mAdAdapter
        mAdvertisementService?.getAdvertisementApi(this)
    }

    private fun setRefreshListener() {
        mSwipeRefreshLayout?.setOnRefreshListener {
            // A refresh restarts paging from the first page of 20.
            limit = 20
            page = 1
            isSwipe = true
            mSwipeRefreshLayout?.isRefreshing = true
            paymentListApi()
        }
    }

    override fun onClick(v: View?) {
        v?.id?.let {
            if (it == R.id.mBackImg) {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        CommonUtils.backPress(this@PaymentActivity)
    }

    private fun paymentListApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            Thread {
                mPaymentServiceClass?.getDonationNewList()
            }.start()
        } else {
            // Remembers which call to repeat when the network listener reports back.
            mApiType = "paymentList"
            NetworkConnectionUtil.showInternetDialog(this@PaymentActivity, false, true)
        }
    }

    override fun paymentListener(mList: ArrayList<PaymentModel>) {
        mSwipeRefreshLayout?.isRefreshing = false
        mPbLoadMore?.visibility = View.GONE
        if (mList.size > 0) {
            isLoading = true
            // After a refresh, the old items are cleared just before the new page is added, so the
            // list is not emptied if the response is empty.
            if (isSwipe) {
                isSwipe = false
                if (mArraylist?.size!! > 0) mArraylist?.clear()
            }
            noDataFoundText?.visibility = View.GONE
            mRecyclerview?.visibility = View.VISIBLE
            mArraylist?.addAll(mList)
            mAdapter?.notifyDataSetChanged()
        } else {
            // The no-data text replaces the list only when nothing has been shown yet. In that
            // case page and limit are stepped back by one page.
            if (mArraylist != null && mArraylist?.size == 0) {
                if (page != 0 || page == 1) {
                    --page
                    limit -= 20
                }
                noDataFoundText?.visibility = View.VISIBLE
                mRecyclerview?.visibility = View.GONE
                noDataFoundText?.text = resources.getString(R.string.payment_no_found)
            }
        }
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        // Repeats the payment request only if an earlier call was blocked while offline.
        if (mApiType.equals("paymentList")) paymentListApi()
    }
    override fun advertisementListener(arraylist: ArrayList<DataItem>?) {
        // Clears the previous ad list, then points the field at the received list and hands it to
        // the ad adapter.
        if (mAdArrayList?.size!! > 0) mAdArrayList?.clear()
        mAdArrayList = arraylist
        mAdAdapter?.updateArraylist(arraylist!!)
    }
}
