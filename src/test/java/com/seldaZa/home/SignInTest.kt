/*
 * Runs the sign-in screen under Robolectric and checks where each way of entering the app leads.
 * Each test starts and resets StandIn, then launches whatever activity the manifest marks as the
 * launcher, so the same helper also shows which screen a returning user lands on. Sign-in and
 * guest entry both go through StandIn, and the tests read its store back under the store's own
 * lock to see which logins and guests were recorded. Sign-in results are also read back from
 * PrefData. The helpers poll with StandIn.idleUntil instead of sleeping, so answers that arrive
 * later still land before the assertions run.
 */
package com.seldaZa.home

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldaZa.R
import com.seldaZa.controller.sharedPreferences.PrefData
import com.seldaZa.testutil.StandIn
import com.seldaZa.view.activities.guest.GuestHomeActivity
import com.seldaZa.view.activities.guest.message.GuestMessageDetailActivity
import com.seldaZa.view.activities.home.HomeActivity
import com.seldaZa.view.activities.userDetail.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * A getter, so each access reads the application Robolectric set up for the current test
     * rather than one captured when the class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // start comes before reset so that reset clears state on a running StandIn; the reset
        // keeps logins and guests from earlier tests out of the single() checks below.
        StandIn.start()
        StandIn.reset()
    }

    /** Starts the manifest's LAUNCHER activity, as Android does. */
    private fun launch(): Activity {
        // The !! makes a manifest without a launcher entry fail here, at the point of the cause.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The class comes from a name string, so the compiler cannot check the cast to
        // Class<Activity>.
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    private fun Activity.view(id: Int) = findViewById<TextView>(id)

    private fun Activity.next(): Intent {
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so the intent is kept inside the
        // condition instead of being read a second time.
        StandIn.idleUntil(what = "a started activity") { shadowOf(this).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /**
     * Only children the RecyclerView has laid out are read, so this is what is bound on screen,
     * not every adapter item.
     */
    private fun RecyclerView.rows() = (0 until childCount).map {
        getChildAt(it).findViewById<TextView>(R.id.mRowText).text.toString()
    }

    @Test
    fun launchShowsSignInFields() {
        val a = launch()
        assertTrue(a is LoginActivity)
        for (id in listOf(R.id.mEmailEdit, R.id.mPasswordEdit, R.id.mSignInButton, R.id.mGuestButton)) {
            assertTrue(a.view(id).isShown)
        }
    }

    @Test
    fun signInStoresTokenAndUserAndOpensHome() {
        val a = launch()
        // The first attempt uses a wrong password: the error must show and no activity may start,
        // so a failed sign-in stays on this screen.
        a.view(R.id.mEmailEdit).text = "amara@chapter.example"
        a.view(R.id.mPasswordEdit).text = "amara12"
        a.view(R.id.mSignInButton).performClick()
        StandIn.idleUntil { a.view(R.id.mErrorText).isShown }
        assertEquals("These credentials do not match our records.", a.view(R.id.mErrorText).text.toString())
        assertNull(shadowOf(a).nextStartedActivity)

        // Correcting the password on the same activity checks that the earlier failure does not
        // block a second attempt.
        a.view(R.id.mPasswordEdit).text = "amara123"
        a.view(R.id.mSignInButton).performClick()
        assertEquals(HomeActivity::class.java.name, a.next().component!!.className)
        // The bearer token saved in preferences must map back to member 1 in StandIn's store, so
        // the saved token is the one that was issued.
        val token = PrefData.getStringPrefs(app, "key_bearer_token")
        synchronized(StandIn.store) {
            assertEquals(1, StandIn.store.memberByToken(token)!!.get("id").asInt)
            assertEquals("android", StandIn.store.logins.single().get("device_type").asString)
        }
        assertTrue(PrefData.getBooleanPrefs(app, "key_is_login"))
        assertEquals("Amara Okafor", PrefData.getUserDetailModel(app, "key_user_detail_model").name)
        // A fresh launch after sign-in must go straight to home with the saved login in place.
        assertEquals(HomeActivity::class.java.name, launch().next().component!!.className)
    }

    @Test
    fun guestRequestsToAFailingServerAreTriedFourTimes() {
        // Matching paths fail while the block runs; the returned counts are per path, and 4 means
        // a first try plus three retries.
        val hits = StandIn.failing("/register-guest$|/guest-") {
            launch().view(R.id.mGuestButton).performClick()
            Robolectric.buildActivity(GuestHomeActivity::class.java).setup()
            // The notification extras make the detail screen fetch one message by id, which is the
            // plain guest-message path counted below.
            val byId = Intent().putExtra("type", "notificationService").putExtra("target_id", "2")
            Robolectric.buildActivity(GuestMessageDetailActivity::class.java, byId).setup()
            // A fixed wait, because a failing request gives nothing to poll for; it has to cover
            // every retry of every path.
            StandIn.idleFor(1500)
        }
        assertEquals(mapOf("/chapter/api/register-guest" to 4, "/chapter/api/guest-users/list" to 4,
            "/chapter/api/guest-message/list" to 4, "/chapter/api/guest-message" to 4), hits)
    }

    @Test
    fun guestEntryOpensGuestHomeWithItsLists() {
        val a = launch()
        a.view(R.id.mGuestButton).performClick()
        val next = a.next()
        assertEquals(GuestHomeActivity::class.java.name, next.component!!.className)
        // single() also checks that guest entry registered exactly one guest.
        synchronized(StandIn.store) { assertEquals("android", StandIn.store.guests.single().get("device_type").asString) }

        val g = Robolectric.buildActivity(GuestHomeActivity::class.java, next).setup().get()
        val features = g.findViewById<RecyclerView>(R.id.mFeatureRecyclerview)
        val messages = g.findViewById<RecyclerView>(R.id.mMessageRecyclerview)
        StandIn.idleUntil { features.childCount > 0 && messages.childCount > 0 }
        assertEquals(listOf("About us", "Programs", "Events", "Join"), features.rows())
        assertEquals(listOf("Welcome to the chapter", "Open house", "Community breakfast", "Scholarship info session"),
            messages.rows())
        // Row index 1 must open the detail for the second listed message, so the tap passes that
        // row's item on.
        messages.getChildAt(1).performClick()
        val d = Robolectric.buildActivity(GuestMessageDetailActivity::class.java, g.next()).setup().get()
        assertEquals("Open house", d.view(R.id.mMsgAlert).text.toString())
        // A later launch goes to guest home, so guest entry is remembered across launches just as
        // a sign-in is.
        assertEquals(GuestHomeActivity::class.java.name, launch().next().component!!.className)
    }
}
