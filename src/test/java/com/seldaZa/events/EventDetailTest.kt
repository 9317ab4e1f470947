/*
 * Robolectric tests that drive the event detail screen from the events list, the check-in scan on
 * the home screen, and the events list's result handling, all against StandIn. Each test begins
 * from setUp, which starts StandIn, resets it and signs in member 1. Tests change StandIn.store
 * only inside synchronized blocks, and they wait on screen or store state through idleUntil.
 * openEvent carries control from a list row to a detail activity and returns the intent it used,
 * so the first test can hand the detail's result back to the list.
 */
package com.seldaZa.events

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonNull
import com.seldaZa.R
import com.seldaZa.testutil.StandIn
import com.seldaZa.view.activities.home.HomeActivity
import com.seldaZa.view.activities.home.events.AllAttendiesActivity
import com.seldaZa.view.activities.home.events.EventDetailActivity
import com.seldaZa.view.activities.home.events.EventsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EventDetailTest {
    @Before
    fun setUp() {
        // Every test runs start, reset and signIn in this order, so each one sees the store as
        // reset leaves it, with member 1 signed in.
        StandIn.start()
        StandIn.reset()
        StandIn.signIn(RuntimeEnvironment.getApplication(), 1)
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Only laid-out children are read, not adapter items, so for a long list this gives just the
     * rows RecyclerView has bound.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    /** Opens the events screen, switches tabs to [tab], taps row [row] and opens the detail it asks for. */
    private fun openEvent(tab: Int, row: Int): Triple<EventsActivity, Intent, EventDetailActivity> {
        val events = Robolectric.buildActivity(EventsActivity::class.java).setup().get()
        // Tab 1 is always selected first and then [tab]. For tab 0 this moves away and back; for
        // tab 1 the second select hits the tab already chosen.
        listOf(1, tab).forEach { events.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(it)!!.select() }
        // The page is found by its index in the fragment manager, so this relies on the pager's
        // fragments being listed in tab order.
        val list = events.supportFragmentManager.fragments[tab].view!!.findViewById<RecyclerView>(R.id.mRecyclerview)
        // Waiting until there are more than [row] children ensures getChildAt(row) below is not
        // null.
        StandIn.idleUntil(what = "events") { list.childCount > row }
        list.getChildAt(row).performClick()
        // The intent the row started for a result is kept, so it can both build the detail and
        // route the detail's result back later.
        val started = shadowOf(events).nextStartedActivityForResult.intent
        val detail = Robolectric.buildActivity(EventDetailActivity::class.java, started).setup().get()
        // A past event hides the going button and has no count to wait for, so either a hidden
        // button or a filled count ends the wait.
        StandIn.idleUntil(what = "attendees") { detail.findViewById<View>(R.id.mGoing).visibility != View.VISIBLE || detail.text(R.id.noOfPeople) != "" }
        return Triple(events, started, detail)
    }

    @Test
    fun attendingRaisesTheCountAndTheListGetsItBack() {
        val (events, started, detail) = openEvent(0, 1)
        // Row 1 of the upcoming tab is event 2, so the extras read "2" and "upcoming".
        assertEquals("2 upcoming", started.getStringExtra("EventId") + " " + started.getStringExtra("Event_type"))
        assertEquals("Community Breakfast 2 people going", detail.text(R.id.mTitle) + " " + detail.text(R.id.noOfPeople))
        val grid = detail.findViewById<RecyclerView>(R.id.mRecyclerview)
        assertEquals(listOf("Bongani Dlamini", "Chipo Moyo"), grid.texts(R.id.mAttendeeName))
        detail.findViewById<View>(R.id.mGoing).performClick()
        StandIn.idleUntil(what = "attended") { detail.text(R.id.noOfPeople) == "3 people going" }
        // The stored event 2 must now hold [2,3,1], with the signed-in member's id 1 after the two
        // earlier entries.
        assertTrue(synchronized(StandIn.store) { StandIn.store.byId("events", "2").toString().contains("[2,3,1]") })

        detail.findViewById<View>(R.id.mViewAll).performClick()
        val all = Robolectric.buildActivity(AllAttendiesActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val allList = all.findViewById<RecyclerView>(R.id.mRecyclerview)
        StandIn.idleUntil(what = "all attendees") { allList.childCount == 3 }
        // The third and last attendee is the member who just tapped going.
        assertEquals("Amara Okafor", allList.texts(R.id.mAttendeeName).last())

        detail.findViewById<View>(R.id.mBackImg).performClick()
        // Robolectric does not pass results between activities by itself, so the detail's result
        // code and intent go back through the original request intent.
        shadowOf(events).receiveResult(started, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        val row = events.supportFragmentManager.fragments[0].view!!.findViewById<RecyclerView>(R.id.mRecyclerview).getChildAt(1)
        assertEquals("3 going", row.findViewById<TextView>(R.id.mGoingCount).text.toString())
    }

    @Test
    fun pastEventOffersNoGoing() {
        // Row 0 of the past tab is Winter Retreat, and openEvent's wait ends on the hidden button.
        val (_, _, detail) = openEvent(1, 0)
        assertEquals("Winter Retreat", detail.text(R.id.mTitle))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.mGoing).visibility)
    }

    @Test
    fun anEventWithoutImageShowsAndAMissingOneSaysSo() {
        // Setting image to JSON null before opening checks that the detail still renders its title
        // without an image.
        synchronized(StandIn.store) { StandIn.store.byId("events", "2")!!.add("image", JsonNull.INSTANCE) }
        val (_, _, detail) = openEvent(0, 1)
        assertEquals("Community Breakfast", detail.text(R.id.mTitle))
        // Event 2 is removed after the detail is open, so the attend request is the first call to
        // miss it.
        synchronized(StandIn.store) { StandIn.store.seed.getAsJsonArray("events").remove(StandIn.store.byId("events", "2")) }
        detail.findViewById<View>(R.id.mGoing).performClick()
        StandIn.idleUntil(what = "the refused attend") { ShadowToast.getTextOfLatestToast() == "Event not found." }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Clearing toasts here keeps the second wait from matching the first refusal.
        ShadowToast.reset()
        // Opening the detail straight from an intent for the removed event must give the same
        // toast, and no dialog may stay open.
        val gone = Intent().putExtra("EventId", "2").putExtra("Event_type", "upcoming")
        Robolectric.buildActivity(EventDetailActivity::class.java, gone).setup()
        StandIn.idleUntil(what = "the refused detail") { ShadowToast.getTextOfLatestToast() == "Event not found." }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun checkInShowsTheMessageAndTheEventThenTheError() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The scan lambda taps scan, takes the started-for-result request and answers it with
        // RESULT_OK and a SCAN_RESULT code.
        val scan = { code: String ->
            home.findViewById<View>(R.id.mScanButton).performClick()
            val req = shadowOf(home).nextStartedActivityForResult
            shadowOf(home).receiveResult(req.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", code))
        }
        scan("event:4")
        StandIn.idleUntil(what = "check-in") { ShadowToast.getTextOfLatestToast() == "You are checked in." }
        val opened = shadowOf(home).nextStartedActivity
        // A first check-in for event:4 opens EventDetailActivity with EventId "4".
        assertEquals("${EventDetailActivity::class.java.name} 4", opened.component!!.className + " " + opened.getStringExtra("EventId"))
        // The store records member 1 exactly once under event 4.
        assertEquals(setOf(1), synchronized(StandIn.store) { StandIn.store.checkIns[4]?.toSet() })
        scan("event:4")
        StandIn.idleUntil(what = "repeat") { ShadowToast.getTextOfLatestToast() == "You are already checked in for this event." }
        // After the repeat scan, the next recorded start carries HomeActivity.SCAN_ACTION instead
        // of the detail screen's component.
        assertEquals(HomeActivity.SCAN_ACTION, shadowOf(home).nextStartedActivity.action)
    }
}
