/*
 * Builds a two-tab group chat screen: a toolbar with a back button and title, and a TabLayout
 * bound to a ViewPager whose adapter holds AllPostFragment at index 0 and GalleryFragment at index
 * 1. View setup runs once from onCreate, and the back button goes through onBackPressed to
 * CommonUtils.backPress. Other code can push a message string into the first tab through
 * sendDataToAllPostFragment, which does nothing until onCreate has created the adapter.
 */
package com.seldaZa.view.activities.home.chat.groupChat

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.seldaZa.R
import com.seldaZa.controller.utils.CommonUtils
import com.seldaZa.view.adapter.homeAdapters.chatAdapter.groupChatAdapter.ViewPagerAdapter
import com.seldaZa.view.fragments.groupChat.AllPostFragment
import com.seldaZa.view.fragments.groupChat.GalleryFragment
import com.google.android.material.tabs.TabLayout

class GroupChatActivity : AppCompatActivity(), View.OnClickListener {

    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null

    private var mTabLayout: TabLayout? = null
    private var mViewPager: ViewPager? = null
    private var mViewPagerAdapter: ViewPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_chat)
        // Exceptions from view setup are printed instead of ending onCreate, so a failure here can
        // leave the screen partly built.
        try {
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.groupChat)

        mViewPager = findViewById(R.id.mViewPager)
        mTabLayout = findViewById(R.id.mTabLayout)
        // TabLayout follows the pager's adapter, so linking it before setUpViewAdapter still fills
        // the tabs once the adapter is set.
        mTabLayout?.setupWithViewPager(mViewPager)
        setUpViewAdapter()

    }

    private fun setUpViewAdapter() {
        mViewPagerAdapter = ViewPagerAdapter(supportFragmentManager)
        // The indices fix the tab order, and sendDataToAllPostFragment depends on AllPostFragment
        // being at index 0.
        mViewPagerAdapter?.addFragment(0, AllPostFragment())
        mViewPagerAdapter?.addFragment(1, GalleryFragment())
        mViewPager?.adapter = mViewPagerAdapter
        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                mViewPager?.currentItem = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> onBackPressed()

        }
    }

    override fun onBackPressed() {
        CommonUtils.backPress(this@GroupChatActivity)
    }

    /**
     * Forwards the message to the adapter slot at index 0. If mViewPagerAdapter is still null, the
     * call is skipped.
     */
    fun sendDataToAllPostFragment(message: String) {
        mViewPagerAdapter?.updateFragmentMethod(0, message)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("", "")
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
