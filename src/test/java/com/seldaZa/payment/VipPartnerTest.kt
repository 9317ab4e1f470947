/*
 * Checks the partner pager with member 1 signed in. A failing partner list is retried, and a
 * working one loads a first page of ten partners, with more arriving once the last one is reached.
 * Each partner is shown as a fragment with its own image pager, arrow buttons and a call action.
 * Unlike the other test classes, setUp does not reset StandIn, so these tests read whatever
 * partners its store holds.
 */
package com.seldaZa.payment

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.seldaZa.R
import com.seldaZa.testutil.StandIn
import com.seldaZa.view.activities.home.HomeActivity
import com.seldaZa.view.activities.home.vipPartners.VipPartnerActivity
import com.seldaZa.view.fragments.vipPartner.VipPartnerFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VipPartnerTest {
    @Before
    fun setUp() {
        StandIn.start()
        StandIn.signIn(RuntimeEnvironment.getApplication(), 1)
    }

    @Test
    fun aFailingServerIsTriedFourTimes() {
        // Four hits on the failing list means a first try plus three retries.
        val hits = StandIn.failing("/partner/list$") { Robolectric.buildActivity(VipPartnerActivity::class.java).setup(); StandIn.idleFor(1000) }
        assertEquals(mapOf("/owner/api/partner/list" to 4), hits)
    }

    @Test
    fun partnersShowOnePageEachWithImagesArrowsAndCall() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.mVipPartnersButton).performClick()
        val activity = Robolectric.buildActivity(VipPartnerActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.mViewPager)
        StandIn.idleUntil(what = "the first page of partners") { pager.adapter?.count == 10 }
        // Moving to the last of the ten pages makes the pager fetch more partners, raising the
        // count to 12.
        pager.currentItem = 9
        StandIn.idleUntil(what = "the next page of partners") { pager.adapter?.count == 12 }

        val pages = activity.supportFragmentManager.fragments.filterIsInstance<VipPartnerFragment>().map { it.view!! }
        val seeded = synchronized(StandIn.store) { StandIn.store.list("partners").map { it.get("title").asString } }
        // Every partner fragment's title must match the stored titles in order, so each loaded
        // partner gets exactly one page.
        assertEquals(seeded, pages.map { it.findViewById<TextView>(R.id.mTitleText).text.toString() })
        val first = pages[0]
        assertEquals("Sunrise Bank offers chapter members a 10% discount.", first.findViewById<TextView>(R.id.mDescriptionText).text.toString())
        val images = first.findViewById<ViewPager>(R.id.mImageViewPager)
        // The first partner has two images, and its image pager starts on the first one.
        assertEquals(listOf(2, 0), listOf(images.adapter!!.count, images.currentItem))
        first.findViewById<View>(R.id.rightArrow).performClick()
        // Each arrow moves the image pager by exactly one image, forward or back.
        assertEquals(1, images.currentItem)
        first.findViewById<View>(R.id.leftArrow).performClick()
        assertEquals(0, images.currentItem)

        first.findViewById<View>(R.id.mCallLay).performClick()
        val dial = shadowOf(activity).nextStartedActivity
        // The call action opens the dialer with the partner's number; it does not place the call.
        assertEquals(Intent.ACTION_DIAL to "+1 555 0300", dial.action to dial.data?.schemeSpecificPart)
    }
}
