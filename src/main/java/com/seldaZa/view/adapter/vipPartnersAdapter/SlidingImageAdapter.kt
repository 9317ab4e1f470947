/*
 * Supplies VipPartnerActivity's pager with one inflated image page per name in the list. Each
 * image is loaded from ApiUtils.BASE_VIP_PARTNER_URL plus the name through the shared image
 * loader. Pages are plain Views: instantiateItem adds the view to the container and returns it as
 * the page key, isViewFromObject compares by identity, and destroyItem removes that same view.
 */
package com.seldaZa.view.adapter.vipPartnersAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.seldaZa.R
import com.seldaZa.controller.retrofit.retrofitClientUtils.ApiUtils
import com.seldaZa.controller.utils.Utils
import com.seldaZa.view.activities.home.vipPartners.VipPartnerActivity

import java.util.ArrayList

/**
 * One page per partner image name; the list is the fragment's own, so adding to it and notifying
 * shows the new pages.
 */
class SlidingImageAdapter(private val mActivity: VipPartnerActivity, private val mArrayList: ArrayList<String>?) :
    PagerAdapter() {

    override fun getCount(): Int {
        // A null list counts as zero pages.
        return mArrayList?.size ?: 0
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.item_sliding_image, container, false)
        val mSlideImage: ImageView = view.findViewById(R.id.mSlideImage)
        // The placeholder is set first, so it stays visible while loading, or for good when the
        // loader or the name is missing.
        mSlideImage.setImageResource(R.drawable.ev_image_placeholder)
        // getOrNull returns null for a position past the end, so the page keeps its placeholder
        // instead of throwing.
        mArrayList?.getOrNull(position)?.let {
            Utils.getImageLoader()?.displayImage(ApiUtils.BASE_VIP_PARTNER_URL + it, mSlideImage,
                Utils.imgDisplayOptions)
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
