package com.seldaZa.view.widgets.viewPager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet

import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that moves to the next page every `interval` ms while started, and back to the
 * first page after the last one when cycling.
 */
class AutoScrollViewPager : ViewPager {

    /** Time between two moves, in ms. */
    var interval: Long = DEFAULT_INTERVAL

    private var mCycle = true
    private var mAutoScroll = false
    private var mAutoScrollFactor = 1.0
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself after each move, so scrolling goes on until the callback is removed.
     */
    private val mScrollRunnable = Runnable {
        scrollOnce()
        sendScrollMessage(interval)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun startAutoScroll() {
        mAutoScroll = true
        // Calling start again moves the next step rather than adding a second timer.
        sendScrollMessage(interval)
    }

    fun startAutoScroll(delayTimeInMills: Int) {
        mAutoScroll = true
        // The first move comes after the given delay; later moves come every `interval`.
        sendScrollMessage(delayTimeInMills.toLong())
    }

    fun stopAutoScroll() {
        mAutoScroll = false
        mHandler.removeCallbacks(mScrollRunnable)
    }

    fun isAutoScrolling(): Boolean = mAutoScroll

    fun setCycle(isCycle: Boolean) {
        mCycle = isCycle
    }

    fun isCycle(): Boolean = mCycle

    /** Kept for callers; page changes here are not animated, so it changes nothing visible. */
    fun setAutoScrollDurationFactor(scrollFactor: Double) {
        mAutoScrollFactor = scrollFactor
    }

    fun getAutoScrollDurationFactor(): Double = mAutoScrollFactor

    private fun sendScrollMessage(delayTimeInMills: Long) {
        // Removing first keeps at most one pending move, whatever the number of callers.
        mHandler.removeCallbacks(mScrollRunnable)
        mHandler.postDelayed(mScrollRunnable, delayTimeInMills)
    }

    /** Moves one page on; at the last page goes to the first when cycling, else stays. */
    fun scrollOnce() {
        val count = adapter?.count ?: return
        // With zero or one page there is nowhere to go. The timer still runs while started.
        if (count <= 1) return
        val next = currentItem + 1
        if (next < count) {
            currentItem = next
        } else if (mCycle) {
            currentItem = 0
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Picks up again only if auto scroll was started and not stopped.
        if (mAutoScroll) sendScrollMessage(interval)
    }

    override fun onDetachedFromWindow() {
        // Nothing runs for a pager that is off screen; it goes on when attached again.
        mHandler.removeCallbacks(mScrollRunnable)
        super.onDetachedFromWindow()
    }

    companion object {
        /**
         * 1500 ms between moves unless `interval` is set.
         */
        const val DEFAULT_INTERVAL: Long = 1500
    }
}
