/*
 * Shows an events screen with a tab strip over a pager holding an upcoming and a past fragment,
 * plus a horizontal advertisement strip below. onCreate builds the advertisement service before
 * initViews, because setRecyclerView uses it to request ads with this activity as the
 * AdvertisementListener. The ads then arrive in advertisementListener, which passes them to the
 * adapter. The pager's page listener records the selected fragment so that onActivityResult can
 * forward matching results to the upcoming tab.
 */
package com.seldaZa.view.activities.home.events

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.seldaZa.R
import com.seldaZa.controller.constants.AppConstant
import com.seldaZa.controller.interfaces.advertisementListener.AdvertisementListener
import com.seldaZa.controller.retrofit.apiServicesClass.advertisementServiceClass.AdvertisementServiceClass
import com.seldaZa.controller.retrofit.retrofitModel.advertisement.DataItem
import com.seldaZa.controller.utils.CommonUtils
import com.seldaZa.view.adapter.advertisementAdapter.AdvertisementAdapter
import com.seldaZa.view.adapter.eventsAdapters.EventsViewPager
import com.seldaZa.view.fragments.events.PastFragment
import com.seldaZa.view.fragments.events.UpcomingFragment
import com.google.android.material.tabs.TabLayout

import java.util.ArrayList

class EventsActivity : AppCompatActivity(), View.OnClickListener, AdvertisementListener {
    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mViewPager: ViewPager? = null
    private var mTabLayout: TabLayout? = null
    private var mViewPagerAdapter: EventsViewPager? = null
    /**
     * Set only in onPageSelected, so it stays null until the user changes page, even though the
     * upcoming fragment is shown first.
     */
    private var mCurrentFragment: Fragment? = null
    private var mAdvertisementService: AdvertisementServiceClass? = null
    private var mArrayList: ArrayList<DataItem>? = null
    private var mRecyclerview: RecyclerView? = null
    private var mAdapter: AdvertisementAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_events)
        // Any exception during setup is printed and not rethrown, so the screen can be left partly
        // initialised.
        try {
            mAdvertisementService = AdvertisementServiceClass(this)
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this@EventsActivity)
        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.events)
        mViewPager = findViewById(R.id.mViewPager)
        mTabLayout = findViewById(R.id.mTabLayout)
        // The tabs are linked before the adapter is assigned. TabLayout follows the pager's
        // adapter change and builds its tabs when setUpViewAdapter sets the adapter.
        mTabLayout?.setupWithViewPager(mViewPager)
        setUpViewAdapter()
        mRecyclerview = findViewById(R.id.mRecyclerview)
        setRecyclerView()
    }

    private fun setUpViewAdapter() {
        mViewPagerAdapter = EventsViewPager(supportFragmentManager)
        // The indices given here are the positions that onPageSelected later passes to
        // getFragment.
        mViewPagerAdapter?.addFragment(0, UpcomingFragment())
        mViewPagerAdapter?.addFragment(1, PastFragment())
        mViewPager?.adapter = mViewPagerAdapter
        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Setting currentItem to the page just selected keeps the pager where it is.
                mViewPager?.currentItem = position
                mCurrentFragment = mViewPagerAdapter?.getFragment(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    override fun onClick(v: View?) {
        v?.id?.let {
            if (it == R.id.mBackImg) {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        CommonUtils.backPress(this@EventsActivity)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result is forwarded only while the upcoming tab is the recorded fragment and
        // resultCode equals AppConstant.RESULT_CODE. Every other result stops after super.
        if (mCurrentFragment is UpcomingFragment && resultCode == AppConstant.RESULT_CODE) {
            mCurrentFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun setRecyclerView() {
        mArrayList = ArrayList()
        // The adapter starts with an empty list. The ads are supplied later by
        // advertisementListener.
        mAdapter = AdvertisementAdapter(this@EventsActivity, mArrayList!!)
        val layoutManager = LinearLayoutManager(this@EventsActivity, RecyclerView.HORIZONTAL, false)
        mRecyclerview?.layoutManager = layoutManager
        mRecyclerview?.adapter = mAdapter
        // The request is made after the adapter is attached, because its callback works through
        // mAdapter.
        mAdvertisementService?.getAdvertisementApi(this)
    }

    override fun advertisementListener(arraylist: ArrayList<DataItem>?) {
        // The old list is cleared, then the field is pointed at the received list, and the adapter
        // is handed that same list through updateArraylist.
        if (mArrayList?.size!! > 0) mArrayList?.clear()
        mArrayList = arraylist
        mAdapter?.updateArraylist(arraylist!!)
    }
}
