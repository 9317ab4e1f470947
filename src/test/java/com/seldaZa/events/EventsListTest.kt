/*
 * Robolectric tests for the two-tab events list, upcoming and past, as served by StandIn. Pages
 * hold 20 rows and a later page is fetched by scrolling. The tests check the retry count on a
 * failing server, the no-data text with recovery through pull to refresh, a direct search through
 * EventServices, and the advert strip. Tests that change the seed do it under the store's lock,
 * either before the activity opens or between page loads.
 */
package com.seldaZa.events

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.seldaZa.R
import com.seldaZa.controller.constants.AppConstant
import com.seldaZa.controller.interfaces.homeListeners.eventListener.EventListListener
import com.seldaZa.controller.retrofit.apiServicesClass.eventsServiceClass.EventServices
import com.seldaZa.controller.retrofit.retrofitModel.events.event.EventList
import com.seldaZa.testutil.StandIn
import com.seldaZa.view.activities.home.events.EventsActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventsListTest {
    @Before
    fun setUp() {
        StandIn.start()
        StandIn.reset()
        StandIn.signIn(RuntimeEnvironment.getApplication(), 1)
    }

    /**
     * setup() takes the activity through create, start and resume, so each test starts its loads
     * at once.
     */
    private fun open() = Robolectric.buildActivity(EventsActivity::class.java).setup().get()

    /** Page [i] of the pager: 0 upcoming, 1 past. */
    private fun EventsActivity.page(i: Int) = supportFragmentManager.fragments[i].view!!

    private fun View.list() = findViewById<RecyclerView>(R.id.mRecyclerview)

    /**
     * Names come only from bound rows, so counts and names here follow what the list has laid out.
     */
    private fun RecyclerView.names() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.mEventName).text.toString() }

    @Test
    fun tabsListTheirEventsAndTheNextPage() {
        val a = open()
        val tabs = a.findViewById<TabLayout>(R.id.mTabLayout)
        assertEquals(listOf("Upcoming", "Past"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val upcoming = a.page(0).list()
        // The first upcoming page fills exactly 20 rows.
        StandIn.idleUntil(what = "page 1") { upcoming.childCount == 20 }
        val first = upcoming.getChildAt(0)
        assertEquals("Monthly Chapter Meeting 2 going", first.findViewById<TextView>(R.id.mEventName).text.toString() + " " +
            first.findViewById<TextView>(R.id.mGoingCount).text)
        upcoming.scrollToPosition(10); upcoming.scrollToPosition(19) // two scroll steps before page 2 is back
        // The second page adds one event, giving 21 upcoming in all.
        StandIn.idleUntil(what = "page 2") { upcoming.childCount == 21 }
        assertEquals("Leadership Summit", upcoming.names().last())
        upcoming.scrollToPosition(20)
        StandIn.idleFor(300)
        // Reaching row 20 of 21 and idling leaves 21 rows and a visible list, so no further page
        // adds or clears rows.
        assertEquals(21 to View.VISIBLE, upcoming.childCount to upcoming.visibility)
        tabs.getTabAt(1)!!.select()
        StandIn.idleUntil(what = "past events") { a.page(1).list().childCount == 3 }
        assertEquals(listOf("Winter Retreat", "Annual Business Meeting", "Toy Drive"), a.page(1).list().names())
    }

    @Test
    fun aFailingServerIsTriedFourTimesForEachTab() {
        // failing makes requests whose path ends in /events fail and counts hits per path. Both
        // tabs use /chapter/api/events, and each is tried four times, giving 8.
        assertEquals(mapOf("/chapter/api/events" to 8), StandIn.failing("/events$") { open(); StandIn.idleFor(1000) })
    }

    @Test
    fun anEmptyLaterPageKeepsTheListAndItsPageSize() {
        val events = StandIn.store.seed.getAsJsonArray("events")
        // The 20 copies of the first event get ids 100 to 119 and days_from_today of -100 to -119,
        // which puts them in the past tab.
        val past = (0 until 20).map { i ->
            events[0].asJsonObject.deepCopy().apply { addProperty("id", 100 + i); addProperty("days_from_today", -100 - i) }
        }
        synchronized(StandIn.store) { past.forEach { events.add(it) } }   // 23 past, 21 upcoming
        val a = open()
        StandIn.idleUntil(what = "page 1 of each tab") { (0..1).all { a.page(it).list().childCount == 20 } }
        // Removing event 1 and three of the copies leaves 21 - 1 = 20 upcoming and 23 - 3 = 20
        // past.
        synchronized(StandIn.store) { events.remove(StandIn.store.byId("events", "1")); past.take(3).forEach { events.remove(it) } }
        for (i in 0..1) {   // 20 events left in each tab, so page 2 comes back empty
            a.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(i)!!.select()
            a.page(i).list().scrollToPosition(19)
            StandIn.idleFor(300)
            // An empty second page must neither clear the 20 loaded rows nor hide the list.
            assertEquals(20 to View.VISIBLE, a.page(i).list().run { childCount to visibility })
        }
        synchronized(StandIn.store) { past.take(3).forEach { events.add(it) } }
        // With 23 past events again, a refresh after the empty page still shows 20 rows, so the
        // page size is kept.
        a.page(1).findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).performRefresh()
        StandIn.idleFor(300)
        assertEquals(20, a.page(1).list().childCount)
    }

    @Test
    fun searchAsksForMatchingEvents() {
        var found: List<String>? = null
        // The listener is registered before getEventList, so the answer has somewhere to go.
        EventServices(open()).apply {
            getEventListResponseListener(object : EventListListener {
                override fun getEventListListener(listModel: ArrayList<EventList>?, isLastPage: Boolean) {
                    found = listModel!!.map { it.name!! }
                }
            })
            getEventList(AppConstant.ORDER_BY_UPCOMING, "20", "1", "drive")
        }
        StandIn.idleUntil(what = "search") { found != null }
        // Both upcoming events whose names contain Drive match the lowercase term, but Toy Drive
        // does not, since it is in the past list.
        assertEquals(listOf("Voter Registration Drive", "Coat Drive"), found)
    }

    @Test
    fun emptyListsShowTheirTextUntilARefreshBringsEventsBack() {
        // With no events key in the seed, both tabs get nothing back.
        synchronized(StandIn.store) { StandIn.store.seed.remove("events") }
        val a = open()
        val text = { i: Int -> a.page(i).findViewById<TextView>(R.id.noDataFoundText) }
        StandIn.idleUntil(what = "no events") { (0..1).all { text(it)?.visibility == View.VISIBLE } }
        assertEquals(listOf("No upcoming events", "No past events"), (0..1).map { text(it).text.toString() })
        // After reset restores the seed, each tab must be refreshed on its own to load again.
        StandIn.reset()
        (0..1).forEach { a.page(it).findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).performRefresh() }
        StandIn.idleUntil(what = "events back") { a.page(0).list().childCount == 20 && a.page(1).list().childCount == 3 }
        // Each page must show its list again and hide its no-data text.
        assertEquals(List(2) { View.VISIBLE to View.GONE }, (0..1).map { a.page(it).list().visibility to text(it).visibility })
    }

    @Test
    fun advertsFillTheStripAndOpenTheirLink() {
        val a = open()
        // findViewById returns the first mRecyclerview in the activity's hierarchy, which here is
        // the advert strip and not a pager list.
        val strip = a.findViewById<RecyclerView>(R.id.mRecyclerview)
        StandIn.idleUntil(what = "adverts") { strip.childCount == 3 }
        strip.getChildAt(1).findViewById<View>(R.id.mImageview).performClick()
        val link = shadowOf(a).nextStartedActivity
        // Tapping the second advert's image opens its link with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW + " https://metrorealty.example", link.action + " " + link.dataString)
    }
}
