/*
 * Shows every attendee of one event as a four-column grid. onCreate reads the event id from the
 * intent, builds the views and adapter, then asks EventServices for the list with this activity as
 * its EventAttendiesList. getEventAttendiesList hides the progress bar, picks the grid or the
 * no-data text, and hands the list to AttendeesUserAdapter. The back arrow and the system back
 * both go through CommonUtils.backPress.
 */
package com.seldaZa.view.activities.home.events

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seldaZa.R
import com.seldaZa.controller.interfaces.homeListeners.eventListener.EventAttendiesList
import com.seldaZa.controller.retrofit.apiServicesClass.eventsServiceClass.EventServices
import com.seldaZa.controller.utils.CommonUtils
import com.seldaZa.view.adapter.eventsAdapters.AttendeesUserAdapter

/**
 * All attendees of one event (extra "EventId"), opened from "view all" on the event detail.
 */
class AllAttendiesActivity : AppCompatActivity(), View.OnClickListener, EventAttendiesList {

    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mRecyclerview: RecyclerView? = null
    private var mProgressBar: ProgressBar? = null
    private var noDataFoundText: TextView? = null
    private var mAdapter: AttendeesUserAdapter? = null
    private var mEventService: EventServices? = null
    /**
     * Stays empty when the intent has no extras or no "EventId" string, and that empty id is still
     * what the request sends.
     */
    private var mEventId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_attendies)
        try {
            // The id is read before the request below, and the views and adapter are built before
            // it, so the result finds the grid ready whenever it comes back.
            getIntentData()
            initViews()
            mEventService = EventServices(this)
            mEventService?.getEventAttendiesList(mEventId, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getIntentData() {
        intent?.extras?.let {
            mEventId = it.getString("EventId", "")
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.ev_all_attendees)
        mProgressBar = findViewById(R.id.mProgressBar)
        noDataFoundText = findViewById(R.id.noDataFoundText)
        mRecyclerview = findViewById(R.id.mRecyclerview)
        mAdapter = AttendeesUserAdapter(this)
        // Four cells per row, so ten attendees fill rows of 4, 4 and 2.
        mRecyclerview?.layoutManager = GridLayoutManager(this, 4)
        mRecyclerview?.adapter = mAdapter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }

    override fun getEventAttendiesList(response: Any) {
        mProgressBar?.visibility = View.GONE
        // The list is passed on untyped; AttendeesUserAdapter checks each item for DataItem when
        // it binds.
        val list = response as ArrayList<*>
        // An empty list hides the grid and shows the no-data text; either way the adapter still
        // gets the list, so an earlier result is replaced.
        if (list.size > 0) {
            noDataFoundText?.visibility = View.GONE
            mRecyclerview?.visibility = View.VISIBLE
        } else {
            noDataFoundText?.visibility = View.VISIBLE
            mRecyclerview?.visibility = View.GONE
        }
        mAdapter?.notifyArraylist(list)
    }
}
