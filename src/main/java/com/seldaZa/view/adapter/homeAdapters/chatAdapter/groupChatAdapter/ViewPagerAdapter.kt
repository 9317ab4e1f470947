package com.seldaZa.view.adapter.homeAdapters.chatAdapter.groupChatAdapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.seldaZa.view.fragments.groupChat.AllPostFragment

import java.util.ArrayList

/**
 * The two tabs of GroupChatActivity: index 0 all posts, index 1 gallery.
 */
class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val mFragmentList = ArrayList<Fragment>()
    /** The adapter gets no Context (only the FragmentManager), so the tab titles are plain text. */
    private val mTitleList = arrayOf("All Posts", "Gallery")

    fun addFragment(position: Int, fragment: Fragment) {
        // Inserts at the index, so fragments must be added in order 0 then 1. An index past the
        // list size throws.
        mFragmentList.add(position, fragment)
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Only two titles exist, so a third fragment would make this throw for position 2.
        return mTitleList[position]
    }

    /** Hands the caption of a picked image to the all-posts fragment, which uploads and sends it. */
    fun updateFragmentMethod(position: Int, message: String) {
        (mFragmentList[position] as AllPostFragment).getUploadImageApi(message)
    }
}
