/*
 * Pages through VIP partners, one fragment per partner, fetching them ten at a time. onCreate
 * creates the service, passes this activity to it, builds the pager and requests page 1. Each page
 * arrives in getvipPartners, which appends its partners and chooses between the pager and the
 * no-data text. Selecting the last loaded page asks for the next one, unless a request is pending
 * or a short page has arrived. The nested adapter keeps parallel lists and gives each fragment its
 * partner only after the fragment has a view.
 */
package com.seldaZa.view.activities.home.vipPartners

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.seldaZa.R
import com.seldaZa.controller.interfaces.homeListeners.vipPartnersListener.VipPartnersListener
import com.seldaZa.controller.retrofit.apiServicesClass.vipPartnerService.VipPartnerServiceClass
import com.seldaZa.controller.retrofit.retrofitModel.vipPartners.VipPartnersModel
import com.seldaZa.controller.utils.CommonUtils
import com.seldaZa.view.fragments.vipPartner.VipPartnerFragment

import java.util.ArrayList

/**
 * VIP partners, one page per partner; the next page of partners is asked for when the last one
 * loaded is shown.
 */
class VipPartnerActivity : AppCompatActivity(), View.OnClickListener, VipPartnersListener {

    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mProgressBar: ProgressBar? = null
    private var noDataFoundText: TextView? = null
    private var mViewPager: ViewPager? = null
    private var mPagerAdapter: VipPartnerPagerAdapter? = null
    private var mVipPartnerService: VipPartnerServiceClass? = null
    /**
     * Page size; it is sent with each request and also marks the end, since a page shorter than
     * this is the last.
     */
    private var limit: Int = 10
    private var page: Int = 1
    /**
     * Set by callApi and cleared when a page arrives; while a request is pending, selecting the
     * last page again asks for nothing more.
     */
    private var isLoading = false
    private var isLastPage = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_partner)
        try {
            mVipPartnerService = VipPartnerServiceClass(this)
            mVipPartnerService?.getvipPartners(this)
            initViews()
            callApi()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.ev_vip_partners)
        mProgressBar = findViewById(R.id.mProgressBar)
        noDataFoundText = findViewById(R.id.noDataFoundText)
        mViewPager = findViewById(R.id.mViewPager)
        mPagerAdapter = VipPartnerPagerAdapter(supportFragmentManager)
        mViewPager?.adapter = mPagerAdapter
        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Selecting a page can give fragments a view they lacked before, so any page that
                // has just become ready gets its partner here.
                mPagerAdapter?.fillPages()
                // With 10 partners loaded, selecting position 9 moves page to 2 and requests it;
                // with no partners the count minus one is -1, which no position matches.
                if (position == (mPagerAdapter?.count ?: 0) - 1 && !isLoading && !isLastPage) {
                    page += 1
                    callApi()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun callApi() {
        isLoading = true
        mVipPartnerService?.getVipPartnersList(limit, page)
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

    override fun getvipPartners(list: ArrayList<VipPartnersModel>) {
        isLoading = false
        mProgressBar?.visibility = View.GONE
        // A short page is the last one.
        if (list.size < limit) isLastPage = true
        // An empty page adds nothing, but the check below uses the total count, so an empty later
        // page keeps the pager showing what was already loaded.
        if (list.size > 0) {
            mPagerAdapter?.addPartners(list)
        }
        if ((mPagerAdapter?.count ?: 0) == 0) {
            noDataFoundText?.visibility = View.VISIBLE
            mViewPager?.visibility = View.GONE
        } else {
            noDataFoundText?.visibility = View.GONE
            mViewPager?.visibility = View.VISIBLE
        }
    }

    /**
     * One VipPartnerFragment per partner. A fragment gets its partner once its view exists (it
     * builds its image list while creating the view), and only once.
     */
    private class VipPartnerPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * mModels, mFragments and mFilled always grow together, so index i of each belongs to the
         * same partner.
         */
        private val mModels = ArrayList<VipPartnersModel>()
        private val mFragments = ArrayList<VipPartnerFragment>()
        private val mFilled = ArrayList<Boolean>()

        fun addPartners(list: ArrayList<VipPartnersModel>) {
            for (model in list) {
                mModels.add(model)
                mFragments.add(VipPartnerFragment())
                mFilled.add(false)
            }
            // A new fragment has no view until the pager instantiates it, which is why
            // finishUpdate and onPageSelected call fillPages again after this.
            notifyDataSetChanged()
            fillPages()
        }

        fun fillPages() {
            for (i in mFragments.indices) {
                // A fragment without a view is skipped and tried on a later call; the flag is set
                // before getViewFragment, so a page is never filled twice.
                if (!mFilled[i] && mFragments[i].view != null) {
                    mFilled[i] = true
                    mFragments[i].getViewFragment(mModels[i])
                }
            }
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mModels[position].title
        }

        override fun finishUpdate(container: ViewGroup) {
            // After each pager transaction the fragments it attached may now have views, so the
            // unfilled ones are given their partners.
            super.finishUpdate(container)
            fillPages()
        }
    }
}
