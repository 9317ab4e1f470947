/*
 * Shows upcoming events in a paged, pull-to-refresh list and opens a detail screen when an item is
 * tapped. onCreateView builds the view once, registers the fragment as the listener of
 * EventServices and requests page 1; getEventListListener receives each page and either appends it
 * or, after a swipe refresh, replaces the list. Scrolling down requests the next page, with
 * isLoading gating so that only one page request is in flight until a non-empty page arrives.
 * onActivityResult writes an attendee count returned by the detail screen back into the tapped
 * item.
 */
package com.seldaZa.view.fragments.events

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.seldaZa.R
import com.seldaZa.controller.constants.AppConstant
import com.seldaZa.controller.interfaces.homeListeners.eventListener.EventListListener
import com.seldaZa.controller.retrofit.apiServicesClass.eventsServiceClass.EventServices
import com.seldaZa.controller.retrofit.retrofitModel.events.event.EventList
import com.seldaZa.view.activities.home.events.EventDetailActivity
import com.seldaZa.view.activities.home.events.EventsActivity
import com.seldaZa.view.adapter.eventsAdapters.UpcomingAdapter

class UpcomingFragment : Fragment(), EventListListener {

    private var mRootView: View? = null
    private var mRecyclerview: RecyclerView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mPbLoadMore: ProgressBar? = null
    private var mLayCard: LinearLayout? = null
    private var noDataFoundText: TextView? = null
    private var mEventArraylist: ArrayList<EventList>? = null
    private var eventServices: EventServices? = null
    private var mAdapter: UpcomingAdapter? = null
    private var mPastVisibleItems = 0
    private var mVisibleItemCount = 0
    private var mTotalItemCount = 0
    private var isLastPage = false
    private var isSwipe = false
    private var mEventModel: EventList? = null
    /**
     * Stays -1 until an item is tapped; onActivityResult indexes the list with it, so it must
     * point at the tapped row.
     */
    private var mItemPosition = -1

    private var limit = 20 // this is how many we choose to show on each page
    private var page = 1 // 1 by default or initially
    /**
     * True means another page may be requested. The scroll listener clears it when it sends a
     * request, and only a non-empty response sets it back.
     */
    private var isLoading = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated only once, so the list, page counter and flags survive view
        // recreation and later calls return the same view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_upcomming_events, container, false)
            try {
                initViews()
                // The host must be an EventsActivity. Any exception here is caught and printed,
                // leaving the list empty with no request sent.
                eventServices = EventServices(activity as EventsActivity)
                // The listener is registered before the first request so that the response reaches
                // getEventListListener.
                eventServices!!.getEventListResponseListener(this)
                callApi()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return mRootView
    }

    private fun initViews() {
        mEventArraylist = ArrayList()
        mRecyclerview = mRootView?.findViewById(R.id.mRecyclerview)
        mSwipeRefreshLayout = mRootView?.findViewById(R.id.mSwipeRefreshLayout)
        // The spinner is turned on up front because the first request is sent right after
        // initViews returns.
        mSwipeRefreshLayout?.isRefreshing = true
        setRefreshListener()
        mPbLoadMore = mRootView?.findViewById(R.id.mProgressBar)
        mLayCard = mRootView?.findViewById(R.id.mLayCard)
        noDataFoundText = mRootView?.findViewById(R.id.noDataFoundText)

        setAdapter()
    }

    private fun setRefreshListener() {
        //set refresh and recall api
        mSwipeRefreshLayout?.setOnRefreshListener {
            page = 1 // we reset the current page to 1
            // Makes the next non-empty response replace the list instead of appending to it.
            isSwipe = true
            mSwipeRefreshLayout?.isRefreshing = true

            callApi()
        }
    }

    private fun callApi() {
        // limit and page go out as strings, so page 2 with the default limit asks for items 21 to
        // 40.
        eventServices?.getEventList(AppConstant.ORDER_BY_UPCOMING, limit.toString(), page.toString(), "")
    }

    private fun setAdapter() {
        mAdapter = UpcomingAdapter(this.requireActivity(), object : UpcomingAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int) {
                mItemPosition = position
                // The tapped model is kept so that onActivityResult can update that same entry.
                mEventModel = mEventArraylist!![position]
                val bundle = Bundle()
                bundle.putString("EventId", mEventArraylist!![position].id.toString())
                bundle.putString("Event_type", AppConstant.ORDER_BY_UPCOMING)
                val intent = Intent(context, EventDetailActivity::class.java)
                intent.putExtras(bundle)
                startActivityForResult(intent, 0)
            }
        })

        mRecyclerview?.let {
            it.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            it.adapter = mAdapter
        }

        mRecyclerview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Upward scrolls (dy < 0) and horizontal moves never trigger paging.
                if (dy > 0) //check for scroll down
                {
                    mVisibleItemCount = (mRecyclerview?.layoutManager as LinearLayoutManager).childCount
                    mTotalItemCount = (mRecyclerview?.layoutManager as LinearLayoutManager).itemCount
                    mPastVisibleItems = (mRecyclerview?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    // Example: after page 1 arrives, isLoading is true; the first downward scroll
                    // sets page to 2 and clears isLoading, so further scrolls do nothing until the
                    // page 2 response arrives.
                    if (!isLastPage && isLoading) {
                        isLoading = false
                        page += 1
                        mPbLoadMore?.visibility = View.VISIBLE
                        callApi()
                    }
                }
            }
        })
    }

    override fun getEventListListener(listModel: ArrayList<EventList>?, isLastPage: Boolean) {
        // Stored so that the scroll listener stops asking for pages once the service reports the
        // last one.
        this.isLastPage = isLastPage
        mSwipeRefreshLayout?.isRefreshing = false
        mPbLoadMore?.visibility = View.GONE

        // listModel must not be null here, or the non-null assertion throws.
        if (listModel!!.size > 0) {
            isLoading = true
            noDataFoundText?.visibility = View.GONE
            mRecyclerview?.visibility = View.VISIBLE

            // After a refresh, the old rows are cleared before page 1 is added, so items are not
            // listed twice.
            if (isSwipe) {
                isSwipe = false
                if (mEventArraylist!!.size > 0) {
                    mEventArraylist?.clear()
                }
            }

            mEventArraylist?.addAll(listModel)
            mAdapter?.notifyArraylist(mEventArraylist!!)

        } else {
            // An empty later page undoes the increment, so the next request asks for the same
            // page again, and keeps the list shown; only an empty first page shows the text.
            if (page > 1) {
                page -= 1
            } else {
                noDataFoundText?.visibility = View.VISIBLE
                mRecyclerview?.visibility = View.GONE
                noDataFoundText?.text = getString(R.string.no_upcoming)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The count arrives as a string extra and is parsed to Int; text that is not numeric
        // throws NumberFormatException.
        val count = data?.getStringExtra(AppConstant.COUNT)?.toInt()
        if (count != null) {
            mEventModel?.attendeesCnt = count
            // Assumes the list has not changed since the tap, because a refresh in between could
            // put another event at mItemPosition.
            mEventArraylist!![mItemPosition] = mEventModel!!
            mAdapter?.notifyArraylist(mEventArraylist!!)
        }
    }
}
