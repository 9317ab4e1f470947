/*
 * Robolectric tests for the member home screen, signed in as member 1. One test renames member 1
 * in the store before the home opens, then checks that the home shows the new name and writes the
 * member and both configuration models into preferences. Others check the link lists, the four
 * tries per request on a failing server, and opening the privacy policy. The delete-account tests
 * check a refusal after a server-side sign-out, and a slow delete that sends the user to sign-in
 * at once while the request and token removal finish later. Store changes are made under the
 * store's lock.
 */
package com.seldaZa.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldaZa.R
import com.seldaZa.controller.sharedPreferences.PrefData
import com.seldaZa.testutil.StandIn
import com.seldaZa.view.activities.drawer.setting.PrivacyPolicyActivity
import com.seldaZa.view.activities.home.HomeActivity
import com.seldaZa.view.activities.userDetail.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
class HomeTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.start()
        StandIn.reset()
        StandIn.signIn(app, 1)
    }

    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.tap(id: Int): Intent {
        findViewById<View>(id).performClick()
        // The intent returned is the one the click started, so it can build the next activity.
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun homeStoresMemberAndConfigurationAndListsLinks() {
        // The name is changed in the store after signIn, so the name shown and stored must come
        // from the home's own member request.
        synchronized(StandIn.store) { StandIn.store.member(1)!!.addProperty("name", "Amara O.") }
        val h = home()
        val alpha = h.findViewById<RecyclerView>(R.id.mAlphaRecyclerview)
        val social = h.findViewById<LinearLayout>(R.id.mSocialLinksLay)
        // The preferences are written as the responses come back, so the wait checks them along
        // with the lists and name.
        StandIn.idleUntil {
            h.text(R.id.mNameText) != "" && alpha.childCount > 0 && social.childCount > 0 &&
                PrefData.getDefStringPrefs(app, "key_owner_configuration_model") != null &&
                PrefData.getDefStringPrefs(app, "key_configuration_model") != null
        }
        assertEquals("Amara O.", h.text(R.id.mNameText))
        assertEquals("Amara O.", PrefData.getUserDetailModel(app, "key_user_detail_model").name)
        assertEquals("https://vote.example/chapter", PrefData.getConfigurationModel(app, "key_configuration_model").voting)
        assertEquals("+1 800 555 0199", PrefData.getOwnerConfigurationModel(app, "key_owner_configuration_model").helpline)
        assertEquals(listOf("Facebook", "Twitter", "Instagram", "YouTube"),
            (0 until social.childCount).map { social.getChildAt(it).findViewById<TextView>(R.id.mRowText).text.toString() })
        assertEquals(listOf("General Headquarters", "Scholarship Fund", "Regional Conference", "Member Store",
            "Education Foundation", "Archives"),
            (0 until alpha.childCount).map { alpha.getChildAt(it).findViewById<TextView>(R.id.mText).text.toString() })
        // Row 2 is Regional Conference, and its card opens that link with ACTION_VIEW.
        alpha.getChildAt(2).findViewById<View>(R.id.mCardViewClick).performClick()
        val open = shadowOf(h).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("https://regional.example/conference", open.dataString)
    }

    @Test
    fun everyHomeRequestToAFailingServerIsTriedFourTimes() {
        // Every request whose path contains /api/ fails. Each of the nine home requests is tried
        // four times within the idle period.
        val hits = StandIn.failing("/api/") { home(); StandIn.idleFor(1500) }
        assertEquals(mapOf(
            "/chapter/api/user/get" to 4, "/chapter/api/configuration" to 4, "/owner/api/configuration" to 4,
            "/chapter/api/social" to 4, "/chapter/api/getAlphaLinks" to 4, "/chapter/api/getDirectories" to 4,
            "/chapter/api/message/list" to 4, "/chapter/api/news/list" to 4, "/chapter/api/document/categories" to 4
        ), hits)
    }

    @Test
    fun privacyPolicyOpens() {
        val h = home()
        val p = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, h.tap(R.id.mPrivacyPolicyButton)).setup().get()
        assertEquals("Privacy Policy", p.text(R.id.mToolbarText))
        val body = ArrayList<View>()
        // The page must hold exactly one view with this text, and that view must be shown.
        p.window.decorView.findViewsWithText(body, "We do not sell your data", View.FIND_VIEWS_WITH_TEXT)
        assertTrue(body.single().isShown)
    }

    @Test
    fun aRefusedDeleteSaysSo() {
        val h = home()
        synchronized(StandIn.store) { StandIn.store.logout("token-member-1") }   // signed out on another device
        h.findViewById<View>(R.id.mDeleteAccountButton).performClick()
        // Confirming the dialog sends the delete with a token the store no longer accepts.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick()
        StandIn.idleUntil(what = "the refusal") { ShadowToast.getTextOfLatestToast() == "Unauthenticated." }
        // A refused delete leaves no delete request in the store.
        assertTrue(synchronized(StandIn.store) { StandIn.store.deleteRequests.isEmpty() })
    }

    @Test
    fun deleteAccountEndsOnSignInWithPreferencesCleared() {
        val h = home()
        StandIn.start().slow = Regex("delete_request")   // the sign-out must wait for a slow delete
        h.findViewById<View>(R.id.mDeleteAccountButton).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick()
        // The home finishes and starts sign-in without waiting for the delayed delete.
        val next = shadowOf(h).nextStartedActivity
        assertTrue(h.isFinishing)
        // Android starts the next screen at once, before the server has answered.
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        assertFalse(login.isFinishing)
        assertTrue(login.findViewById<View>(R.id.mEmailEdit).isShown)
        // Both the delete for member 1 and the token's removal finish after sign-in is already
        // showing.
        StandIn.idleUntil(what = "delete request and sign-out") {
            synchronized(StandIn.store) { StandIn.store.deleteRequests.isNotEmpty() && "token-member-1" !in StandIn.store.tokens }
        }
        assertEquals(1, synchronized(StandIn.store) { StandIn.store.deleteRequests.single().get("member_id").asInt })
        // Signing out clears the bearer token and the logged-in flag.
        assertNull(PrefData.getStringPrefs(app, "key_bearer_token"))
        assertFalse(PrefData.getBooleanPrefs(app, "key_is_login"))
    }
}
