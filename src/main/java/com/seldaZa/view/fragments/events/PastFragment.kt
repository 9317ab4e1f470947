/*
 * Lists past events in a RecyclerView, one page of 20 at a time. On first creation it inflates the
 * view, builds the adapter with its scroll and refresh listeners, registers itself with
 * EventServices as the EventListListener and requests page 1. Responses arrive in
 * getEventListListener, which appends the page, or replaces the list after a swipe refresh. The
 * fields page, isLastPage, isLoading and isSwipe are shared by the scroll listener, the refresh
 * listener and that callback, and they decide when the next request goes out. Tapping an item
 * opens EventDetailActivity for a result, and a returned count updates that event's attendee
 * number in place.
 */
package com.seldaZa.view.fragments.events

import android.annotation.SuppressLint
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
import com.seldaZa.view.adapter.eventsAdapters.PastAdapter

class PastFragment : Fragment(), EventListListener{
    //region Variables declaration
    private var mRootView               : View?                     = null
    private var mRecyclerview           : RecyclerView?             = null
    private var mSwipeRefreshLayout     : SwipeRefreshLayout?       = null
    private var pastAdapter             : PastAdapter?              = null
    private var arraylist               : ArrayList<EventList>?     = null
    private var noDataFoundText         : TextView?                 = null
    private var mLayCard                : LinearLayout?             = null
    private var mPbLoadMore             : ProgressBar?              = null
    private var mEventModel             : EventList?                = null
    private var eventServices           : EventServices?            = null
    /**
     * Stays -1 until an item is tapped; onActivityResult writes the edited model back at this
     * index.
     */
    private var mItemPosition           : Int                       = -1
    /**
     * Both limit and page are sent to the API as strings; page starts at 1 and swipe-refresh
     * resets it to 1.
     */
    private var limit                   : Int                       = 20
    private var page                    : Int                       = 1
    private var isLastPage              : Boolean                   = false
    /**
     * True means no page request is pending; the scroll listener sets it false before requesting,
     * and a non-empty response sets it back to true.
     */
    private var isLoading               : Boolean                   = true
    /**
     * Marks that the next non-empty response replaces the list instead of appending to it.
     */
    private var isSwipe                 : Boolean                   = false
    private var mVisibleItemCount       : Int                       = 0
    private var mTotalItemCount         : Int                       = 0
    private var mPastVisibleItems       : Int                       = 0
    //endregion

    //region OnCreate Life Cycle Of Fragment
    @SuppressLint("WrongConstant")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view is kept across view recreation, so inflation, listener registration and
        // the first request happen once per fragment instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_past_events, container, false)
            try {
                initViews()
                // The host activity must be an EventsActivity; if this cast or any setup step
                // throws, the catch only prints the trace and no request is sent. The listener is
                // registered before callApi so the first response has a receiver.
                eventServices = EventServices(activity as EventsActivity)
                eventServices!!.getEventListResponseListener(this)
                callApi()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return mRootView
    }
    //endregion

    //region OnInitViews Method
    private fun initViews() {
        // Created before setAdapter because the item click handler reads it.
        arraylist                 = ArrayList()
        mRecyclerview             = mRootView?.findViewById(R.id.mRecyclerview)
        mSwipeRefreshLayout       = mRootView?.findViewById(R.id.mSwipeRefreshLayout)
        // The refresh spinner stays on until the first response turns it off.
        mSwipeRefreshLayout?.isRefreshing = true
        setRefreshListener()
        mPbLoadMore               = mRootView?.findViewById(R.id.mProgressBar)
        mLayCard                  = mRootView?.findViewById(R.id.mLayCard)
        noDataFoundText           = mRootView?.findViewById(R.id.noDataFoundText)
        setAdapter()
    }
    //endregion

    //region Swipe Refresh Layout Method
    private fun setRefreshListener() {
        mSwipeRefreshLayout?.setOnRefreshListener {
            // Example: after pages 1 to 3 have loaded 60 items, a refresh asks for page 1 again,
            // and isSwipe makes the response clear those 60 before adding the fresh 20.
            page = 1
            isSwipe = true
            mSwipeRefreshLayout?.isRefreshing = true
            callApi()
        }
    }
    //endregion

    //region Call Event List Api
    private fun callApi() {
        // Requests past events for the current limit and page with an empty last argument; the
        // result comes back through getEventListListener.
        eventServices?.getEventList(AppConstant.ORDER_BY_PAST, limit.toString(), page.toString(),"")
    }
    //endregion

    //region SetAdapter For show data in recyclerview
    private fun setAdapter() {
        pastAdapter           = PastAdapter(requireActivity(), object : PastAdapter.OnItemClickListener {
            @SuppressLint("WrongConstant")
            override fun onItemClickListener(position: Int) {
                mItemPosition = position
                // The tapped model is kept so onActivityResult can update its attendee count.
                mEventModel = arraylist!![position]
                val intent = Intent(context, EventDetailActivity::class.java)
                val bundle = Bundle()
                bundle.putString("EventId", arraylist!![position].id.toString())
                bundle.putString("Event_type", AppConstant.ORDER_BY_PAST)
                intent.putExtras(bundle)
                // The request code is 0, and onActivityResult does not check it.
                startActivityForResult(intent,0)
            }
        })
        mRecyclerview?.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL,false)
        mRecyclerview?.adapter       = pastAdapter
        mRecyclerview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls can trigger loading the next page.
                if (dy > 0) {
                    mVisibleItemCount = (mRecyclerview?.layoutManager as LinearLayoutManager).childCount
                    mTotalItemCount = (mRecyclerview?.layoutManager as LinearLayoutManager).itemCount
                    mPastVisibleItems = (mRecyclerview?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    // isLastPage comes from the last response; while false, a downward scroll
                    // event with no page on its way increments page and sends another request.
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
    //endregion

    //region Event List Api Response Listener
    override fun getEventListListener(listModel: ArrayList<EventList>?, isLastPage: Boolean) {
        // Stored from each response; once it is true, the scroll listener stops requesting further
        // pages.
        this.isLastPage = isLastPage
        mSwipeRefreshLayout?.isRefreshing = false
        mPbLoadMore?.visibility = View.GONE
        if (listModel!!.size > 0) {
            isLoading = true
            noDataFoundText?.visibility = View.GONE
            mRecyclerview?.visibility = View.VISIBLE
            // Clearing happens only when the refreshed page has items, so an empty refresh keeps
            // the old list on screen.
            if (isSwipe) {
                isSwipe = false
                if (arraylist!!.size > 0) {
                    arraylist?.clear()
                }
            }
            arraylist?.addAll(listModel)
            // The adapter is handed the whole accumulated list each time, not just the new page.
            pastAdapter?.notifyArraylist(arraylist!!)
        } else {
            // An empty later page rolls back the page increment so the next scroll asks for the
            // same page again, and keeps the list shown; only an empty first page shows the text.
            if (page > 1) {
                page -= 1
            } else {
                noDataFoundText?.visibility = View.VISIBLE
                mRecyclerview?.visibility = View.GONE
                noDataFoundText?.text = getString(R.string.no_past)
            }
        }
    }
    //endregion

    //region Event List Api Onactivity Result
    @SuppressLint("NotifyDataSetChanged")
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A missing extra or null data, such as when the detail screen returns without a result,
        // leaves count null and skips the update.
        val count = data?.getStringExtra(AppConstant.COUNT)?.toInt()
        if (count != null) {
            mEventModel?.attendeesCnt = count
            // The same model object, now carrying the new attendee count, is stored back at the
            // tapped position, and the full list is passed to the adapter again.
            arraylist!![mItemPosition] = mEventModel!!
            pastAdapter?.notifyArraylist(arraylist!!)
        }
    }
    //endregion
}
