/*
 * Pager adapter backed by a plain fragment list; addFragment inserts at a position, getFragment
 * looks one up without throwing, and titles exist only for the first two positions.
 */
package com.seldaZa.view.adapter.eventsAdapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.util.ArrayList

/**
 * Pages of the events screen: the upcoming tab at 0 and the past tab at 1.
 */
class EventsViewPager(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val mFragmentList = ArrayList<Fragment>()

    fun addFragment(position: Int, fragment: Fragment) {
        // position must be between 0 and the current size; inserting at an occupied position
        // shifts later fragments up by one.
        mFragmentList.add(position, fragment)
    }

    fun getFragment(i: Int): Fragment? {
        return if (i >= 0 && i < mFragmentList.size) mFragmentList[i] else null
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "Upcoming"
            1 -> "Past"
            else -> null
        }
    }
}
