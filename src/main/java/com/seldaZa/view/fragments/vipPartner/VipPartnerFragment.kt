/*
 * Shows one VIP partner with its title, description, a paged image slider with arrows, and a call
 * button. onCreateView inflates the layout once and binds the views. The image list starts empty
 * and is the same list instance the SlidingImageAdapter holds, so getViewFragment fills it in
 * place and then notifies the adapter. getViewFragment must run after onCreateView, because before
 * that the views and the list are null.
 */
package com.seldaZa.view.fragments.vipPartner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.seldaZa.R
import com.seldaZa.controller.retrofit.retrofitModel.vipPartners.VipPartnersModel
import com.seldaZa.controller.utils.Utils
import com.seldaZa.view.activities.home.vipPartners.VipPartnerActivity
import com.seldaZa.view.adapter.vipPartnersAdapter.SlidingImageAdapter
import com.seldaZa.view.widgets.viewPager.AutoScrollViewPager

class VipPartnerFragment : Fragment() {

    private var mTitleText: TextView? = null
    private var mRootView: View? = null
    private var mDescriptionText: TextView? = null
    private var mCallLay: LinearLayout? = null
    private var mImageViewPager: AutoScrollViewPager? = null
    private var mSlideImageAdapter: SlidingImageAdapter? = null
    private var leftArrow: ImageView? = null
    private var rightArrow: ImageView? = null
    private var mArraylist: ArrayList<String>? = null
    private var mVipModel: VipPartnersModel? = null
    /**
     * This is the slide interval in milliseconds, applied in getViewFragment.
     */
    private val autoScrollMilliDuration = 3000

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_layout_vip_partner, container, false)
            initViews()
        }
        return mRootView
    }

    private fun initViews() {
        // This same instance goes to the adapter below, so any later additions show up after a
        // notify.
        mArraylist = ArrayList()
        mTitleText = mRootView?.findViewById(R.id.mTitleText)
        mDescriptionText = mRootView?.findViewById(R.id.mDescriptionText)
        mCallLay = mRootView?.findViewById(R.id.mCallLay)
        leftArrow = mRootView?.findViewById(R.id.leftArrow)
        rightArrow = mRootView?.findViewById(R.id.rightArrow)
        mImageViewPager = mRootView?.findViewById(R.id.mImageViewPager)
        // The cast needs a VipPartnerActivity host.
        mSlideImageAdapter = SlidingImageAdapter(activity as VipPartnerActivity, mArraylist)
        mImageViewPager?.adapter = mSlideImageAdapter

        leftArrow?.setOnClickListener {
            // The !! assumes the layout contains the pager.
            val current = mImageViewPager?.currentItem!!
            // It stops at the first image and does not wrap around.
            if (current > 0) {
                mImageViewPager?.currentItem = current - 1
            }
        }

        // Moves forward until the last image is shown
        rightArrow?.setOnClickListener {
            val current = mImageViewPager?.currentItem!!
            // With 4 images the last index is 3, so a press at 3 does nothing and a press at 2
            // moves to 3.
            if (current != mArraylist?.size!! - 1) {
                mImageViewPager?.currentItem = current + 1
            }
        }

        mCallLay?.setOnClickListener {
            // The phone number comes from the model given in the last getViewFragment call.
            val phone = mVipModel?.phone.toString()
            Utils.intentPhone(phone, requireActivity())
        }
    }

    /**
     * Images are appended to the existing list, so calling this again keeps the earlier ones;
     * images must be non-null.
     */
    fun getViewFragment(vipPartnersModel: VipPartnersModel) {
        mVipModel = vipPartnersModel
        mTitleText?.text = vipPartnersModel.title.toString()
        mDescriptionText?.text = vipPartnersModel.description.toString()
        for (i in 0 until vipPartnersModel.images!!.size) {
            mArraylist!!.add(vipPartnersModel.images!![i])
        }
        // With zero or one image both arrows are hidden, and nothing here shows them again.
        if (mArraylist!!.size <= 1) {
            leftArrow?.visibility = View.GONE
            rightArrow?.visibility = View.GONE
        }
        mImageViewPager?.startAutoScroll(4000)
        mImageViewPager?.startAutoScroll()
        // The 3000 ms interval is set after the scroll has started.
        mImageViewPager?.interval = autoScrollMilliDuration.toLong()
        mImageViewPager?.setCycle(true)
        mImageViewPager?.setAutoScrollDurationFactor(10.0)
        // The adapter is notified last, once the shared list is fully filled.
        mSlideImageAdapter?.notifyDataSetChanged()
    }
}
