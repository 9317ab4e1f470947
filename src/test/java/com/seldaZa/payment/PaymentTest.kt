/*
 * Checks the donations list and the card checkout screen with member 1 signed in. One donation row
 * opens an outside link, and another, a card payment, starts checkout with that donation's id.
 * Checkout sends a charge that StandIn answers with a decline. The tests then read both the
 * message dialog the user sees and the charge ids that StandIn's store recorded. A list request
 * that keeps failing and a checkout made while offline cover the retry paths.
 */
package com.seldaZa.payment

import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldaZa.R
import com.seldaZa.testutil.StandIn
import com.seldaZa.view.activities.home.HomeActivity
import com.seldaZa.view.activities.home.payment.PaymentActivity
import com.seldaZa.view.activities.home.payment.StripePaymentActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    /**
     * This is the dialog text expected after each charge in these tests, since the charge is
     * answered with a decline.
     */
    private val declined = "Your card was declined: payment not completed."

    @Before
    fun setUp() {
        StandIn.start()
        StandIn.reset()
        StandIn.signIn(RuntimeEnvironment.getApplication(), 1)
    }

    private fun checkout(): StripePaymentActivity {
        // Checkout is built with donation id 3, the same id the donations list passes for its
        // card-payment row.
        val intent = Intent(RuntimeEnvironment.getApplication(), StripePaymentActivity::class.java).putExtra("id", "3")
        return Robolectric.buildActivity(StripePaymentActivity::class.java, intent).setup().get()
    }

    private fun shownMessage(): String? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.mMessageText)?.text?.toString()

    /**
     * The charge ids recorded in the store, read under the store's lock.
     */
    private fun charges() = synchronized(StandIn.store) { StandIn.store.charges.map { it.get("id").asString } }

    @Test
    fun donationsListFillsAndARowOpensItsDonation() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.mDonationsButton).performClick()
        val list = Robolectric.buildActivity(PaymentActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.mRecyclerview)
        val ads = list.findViewById<RecyclerView>(R.id.mAdRecyclerview)
        // This waits on adapter counts, not laid-out children, so all three donations and all
        // three adverts must have arrived.
        StandIn.idleUntil(what = "the donations and adverts") { rv.adapter?.itemCount == 3 && ads.adapter?.itemCount == 3 }
        assertEquals("Give to the scholarship fund.", rv.getChildAt(0).findViewById<TextView>(R.id.mPaymentDescription).text.toString())

        rv.getChildAt(0).performClick()
        val link = shadowOf(list).nextStartedActivity
        // The first row carries a link, so tapping it starts a view action on that link.
        assertEquals(Intent.ACTION_VIEW to "https://give.example/scholarship", link.action to link.dataString)

        assertEquals("General Fund", rv.getChildAt(2).findViewById<TextView>(R.id.mPaymentName).text.toString())
        rv.getChildAt(2).performClick()
        val card = shadowOf(list).nextStartedActivity
        // The third row has no link, so it opens checkout with its own id instead.
        assertEquals(StripePaymentActivity::class.java.name to "3", card.component?.className to card.getStringExtra("id"))
    }

    @Test
    fun aFailingDonationListIsTriedFourTimes() {
        // Every request for the list fails, and 4 hits within the 1000 ms wait means a first try
        // plus three retries.
        val hits = StandIn.failing("/donation-links$") { Robolectric.buildActivity(PaymentActivity::class.java).setup(); StandIn.idleFor(1000) }
        assertEquals(mapOf("/chapter/api/donation-links" to 4), hits)
    }

    @Test
    fun checkoutShowsTheUnpaidMessageAndOkClosesIt() {
        val activity = checkout()
        activity.findViewById<View>(R.id.mCheckOutButton).performClick()
        StandIn.idleUntil(what = "the charge answer") { shownMessage() != null }
        assertEquals(declined, shownMessage())
        // The message dialog is stretched to the full width of the window.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ShadowDialog.getLatestDialog().window!!.attributes.width)
        // Exactly one charge, for donation 3, was sent.
        assertEquals(listOf("3"), charges())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mOkClick).performClick()
        assertEquals(null, shownMessage())
    }

    @Test
    fun checkoutOfflineSendsTheChargeOnRetry() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // The live network info is saved so it can be put back before the retry.
        val online = manager.activeNetworkInfo
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        val activity = checkout()
        activity.findViewById<View>(R.id.mCheckOutButton).performClick()
        StandIn.idleFor(300)
        // While offline, no charge reaches the store.
        assertEquals(emptyList<String>(), charges())

        shadowOf(manager).setActiveNetworkInfo(online)
        // Restoring the network before tapping the alert's positive button makes the retry go out
        // online and record exactly one charge.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StandIn.idleUntil(what = "the retried charge answer") { shownMessage() != null }
        assertEquals(declined, shownMessage())
        assertEquals(listOf("3"), charges())
    }
}
