/*
 * Checks the profile screen for another member, and the card dialog that appears after a member
 * code is scanned. The profile is built straight from an intent carrying the member id, so its
 * fields, detail rows and the intents behind its actions are checked without going through home.
 * The scan test does drive home. It catches the scan request, feeds back a result holding a member
 * id, and reads the dialog that follows.
 */
package com.seldaZa.profile

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldaZa.R
import com.seldaZa.testutil.StandIn
import com.seldaZa.view.activities.home.HomeActivity
import com.seldaZa.view.activities.home.chat.oneToOne.OneToOneChatActivity
import com.seldaZa.view.activities.home.profile.OtherUserProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OtherMemberTest {
    @Before
    fun setUp() {
        StandIn.start()
        StandIn.reset()
        StandIn.signIn(RuntimeEnvironment.getApplication(), 1)
    }

    private fun open(vararg extras: Pair<String, String>): Activity {
        val i = Intent(RuntimeEnvironment.getApplication(), OtherUserProfileActivity::class.java)
        // Each pair becomes a string extra, so a test can add the chat type next to the id.
        extras.forEach { i.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(OtherUserProfileActivity::class.java, i).setup().get()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The started intent's action, data and extras after tapping [id]. */
    private fun Activity.tap(id: Int): String {
        findViewById<View>(id).performClick()
        val i = shadowOf(this).nextStartedActivity
        // Action or class name, data, target id and target name are joined with single spaces.
        // Missing data becomes empty and missing extras print as null, so a chat tap yields two
        // spaces in a row.
        return "${i.action ?: i.component?.className} ${i.dataString ?: ""} ${i.getStringExtra("target_id")} ${i.getStringExtra("target_name")}"
    }

    @Test
    fun showsMemberRowsAndActions() {
        val a = open("id" to "2")
        val v = a.window.decorView
        StandIn.idleUntil { v.text(R.id.mNameText) == "Bongani Dlamini" }
        // Waiting for the name also gives the loading dialog time to close, which this line
        // checks.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("Architect and mentor.", v.text(R.id.mDescriptionText))
        assertEquals("ID-1002", v.text(R.id.mIdNoText))
        val rv = a.findViewById<RecyclerView>(R.id.rvOtherUserProfile)
        // Each detail row is read as label=value, in display order.
        val rows = (0 until rv.childCount).map { rv.getChildAt(it).text(R.id.tvDetailInfoItems) + "=" + rv.getChildAt(it).text(R.id.mPhoneText) }
        assertEquals(listOf("Phone=+1 555 0102", "Email=bongani@chapter.example", "Date of birth=1985-09-30",
            "Website=https://bongani.example", "City=Houston", "State=TX", "Job Title=Architect",
            "Placement of Employment=Bayou Design Group", "University/College attend=Rice University"), rows)
        // Phone starts a dial action, email a SENDTO, and the website a view action.
        assertEquals("android.intent.action.DIAL tel:+1 555 0102 null null", a.tap(R.id.mPhoneLay))
        assertEquals("android.intent.action.SENDTO mailto:bongani@chapter.example null null", a.tap(R.id.mEmailLay))
        assertEquals("android.intent.action.VIEW https://bongani.example null null", a.tap(R.id.mWebsiteLay))
        assertEquals("${OneToOneChatActivity::class.java.name}  2 Bongani Dlamini", a.tap(R.id.mChatImg))
        // When the profile is opened from a one-to-one chat, it hides its chat button.
        assertEquals(View.GONE, open("id" to "2", "type" to "oneToOneChat").findViewById<View>(R.id.mChatImg).visibility)
    }

    @Test
    fun scannedMemberCodeShowsTheirCard() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.mScanButton).performClick()
        val scan = shadowOf(home).nextStartedActivityForResult
        // The scan is started for a result, using home's request code.
        assertEquals("com.google.zxing.client.android.SCAN" to HomeActivity.SCAN_REQUEST, scan.intent.action to scan.requestCode)
        // A successful result with member id 4 as SCAN_RESULT.
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "4"))
        // This waits until the dialog showing the member card exists.
        StandIn.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.mNameText) != null }
        val card = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals("Dawit Bekele", card.text(R.id.mNameText))
        assertEquals("dawit@chapter.example", card.text(R.id.mEmailText))
        assertEquals("ID-1004", card.text(R.id.mIdNoText))
        // The lifetime number field stays hidden for this member.
        assertEquals(View.GONE, card.findViewById<View>(R.id.mLifeTimeNo).visibility)
    }
}
