/*
 * Robolectric tests for the contact form, reached from the guest home or, after signIn, from the
 * member home. open fills the four fields in the order given by fields, and the tests then send
 * the form. A sent message must clear the form and show a thank-you dialog, and the endpoint
 * StandIn records shows whether the guest or the member route was used. A cut-off send must still
 * arrive, and a refused send must show the server's reason while keeping what was typed.
 */
package com.seldaZa.home

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.seldaZa.R
import com.seldaZa.controller.retrofit.retrofitClientUtils.ApiUtils
import com.seldaZa.controller.retrofit.retrofitClientUtils.RetrofitClient
import com.seldaZa.testutil.StandIn
import com.seldaZa.view.activities.guest.GuestHomeActivity
import com.seldaZa.view.activities.guest.contactUs.ContactUsActivity
import com.seldaZa.view.activities.home.HomeActivity
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ContactUsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The order of these ids matches the order of the values zipped in open and the order form()
     * returns.
     */
    private val fields = listOf(R.id.mNameEdit, R.id.mPhoneEdit, R.id.mEmailEdit, R.id.mMessageEdit)

    @Before
    fun setUp() {
        StandIn.start()
        StandIn.reset()
    }

    /** Opens contact us from the guest home, or from the member home when [member]. */
    private fun open(member: Boolean): Activity {
        val from = if (member) {
            // Only the member path signs in. setUp does not, so the guest path stays signed out.
            StandIn.signIn(app, 1)
            Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        } else {
            Robolectric.buildActivity(GuestHomeActivity::class.java).setup().get()
        }
        from.findViewById<View>(R.id.mContactUsButton).performClick()
        val c = Robolectric.buildActivity(ContactUsActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        listOf("Lerato", "+1 555 0150", "lerato@mail.example", "How do I join?").zip(fields).forEach { (t, id) ->
            c.findViewById<TextView>(id).text = t
        }
        return c
    }

    private fun Activity.form() = fields.map { findViewById<TextView>(it).text.toString() }

    /**
     * This reads the message of the latest AlertDialog, which is how the screen shows both thanks
     * and refusals.
     */
    private fun dialogText() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    /**
     * Endpoints are read in the order the store received them.
     */
    private fun sentTo() = synchronized(StandIn.store) { StandIn.store.contactMessages.map { it.get("endpoint").asString } }

    private fun Activity.waitCleared() {
        // All four fields must be empty before the thank-you text is checked.
        StandIn.idleUntil(what = "the form cleared") { form().all { it.isEmpty() } }
        assertEquals("Thanks, for contacting us", dialogText())
    }

    @Test
    fun guestAndMemberMessagesClearTheForm() {
        val g = open(member = false)
        g.findViewById<View>(R.id.mSendButton).performClick()
        g.waitCleared()
        val m = open(member = true)
        m.findViewById<View>(R.id.mSendButton).performClick()
        m.waitCleared()
        // The guest message goes to contact/store and the member message to user-contact/store, in
        // that order.
        assertEquals(listOf("contact/store", "user-contact/store"), sentTo())
        assertEquals("How do I join?", synchronized(StandIn.store) { StandIn.store.contactMessages[1].get("message").asString })
    }

    @Test
    fun cutOffMessageIsSentAgain() {
        // The dispatcher of the OkHttp client behind the Retrofit client for BASE_URL lets the
        // test cancel calls that are in flight.
        val http = (RetrofitClient.getClient(ApiUtils.BASE_URL)!!.callFactory() as OkHttpClient).dispatcher
        for (member in listOf(false, true)) {
            val c = open(member)
            synchronized(StandIn.store) {   // the stand-in cannot answer before the send is cut off
                c.findViewById<View>(R.id.mSendButton).performClick()
                http.cancelAll()
            }
            // Even after the cancel, the form clears and the message arrives, so the screen sends
            // it again.
            c.waitCleared()
            assertEquals(if (member) "user-contact/store" else "contact/store", sentTo().last())
        }
    }

    @Test
    fun refusedMessageShowsTheReasonAndKeepsTheForm() {
        val c = open(member = false)
        // Blanking the phone field makes StandIn refuse the message.
        c.findViewById<TextView>(R.id.mPhoneEdit).text = ""
        c.findViewById<View>(R.id.mSendButton).performClick()
        StandIn.idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("The phone field is required.", dialogText())
        // After the refusal all fields keep their values, including the blank phone.
        assertEquals(listOf("Lerato", "", "lerato@mail.example", "How do I join?"), c.form())
    }
}
