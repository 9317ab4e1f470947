/*
 * Exercises the signed-in home screen's lists and the screens their rows open, using data seeded
 * in StandIn. Each test starts and resets StandIn and signs member 1 in before any activity is
 * built, so home loads as that member. Most tests follow the same path through the helpers. They
 * build home and wait until a list has rows, then tap a row, check that the started intent names
 * the expected class, and build that class from the same intent. The paging checks rely on a first
 * page of 20 rows, with scrolling to the end of the list fetching the next page.
 */
package com.seldaZa.lists

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonNull
import com.seldaZa.R
import com.seldaZa.model.homeModel.documentModel.DocumentModel
import com.seldaZa.testutil.StandIn
import com.seldaZa.view.activities.drawer.messageAlert.MessageAlertDetailActivity
import com.seldaZa.view.activities.drawer.newsTicker.NewsTickerDetailActivity
import com.seldaZa.view.activities.home.HomeActivity
import com.seldaZa.view.activities.home.chat.oneToOne.OneToOneChatActivity
import com.seldaZa.view.activities.home.directories.DirectoryDetailActivity
import com.seldaZa.view.activities.home.documents.DocumentCustomChromeActivity
import com.seldaZa.view.activities.home.documents.DocumentListActivity
import com.seldaZa.view.activities.home.documents.DocumentWebViewActivity
import im.delight.android.webview.AdvancedWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeListsTest {
    /**
     * These are the expected URL prefixes. A document shown in the web view loads from the first
     * prefix. A document sent to a custom tab goes through the embedded viewer URL in the second,
     * which names a different host.
     */
    private val docs = "https://docs-portal.example/public/uploads/document/"
    private val viewer = "http://docs.google.com/gview?embedded=true&url=https://docs-host.example/public/uploads/document/"

    @Before
    fun setUp() {
        StandIn.start()
        StandIn.reset()
        // Signing in before any activity is built gives home the member session its requests are
        // made with.
        StandIn.signIn(RuntimeEnvironment.getApplication(), 1)
    }

    /**
     * Only laid-out children are read, so the result reflects the rows bound on screen, not the
     * adapter's full count.
     */
    private fun texts(rv: RecyclerView, id: Int = R.id.mRowText) =
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(id).text.toString() }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The home and one of its lists, once its first page has come. */
    private fun home(listId: Int): Pair<HomeActivity, RecyclerView> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val rv = home.findViewById<RecyclerView>(listId)
        // The test polls for the first child rather than waiting a fixed time, because the first
        // page arrives only after its request is answered.
        StandIn.idleUntil(what = "the list") { rv.childCount > 0 }
        return home to rv
    }

    /** Taps row [i] of [rv] in [from] and starts the screen it asks for. */
    private fun <T : Activity> open(from: Activity, rv: RecyclerView, i: Int, cls: Class<T>): T {
        rv.getChildAt(i).performClick()
        // nextStartedActivity also removes the intent, so a later open from the same activity sees
        // only its own tap.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun scrollToEnd(rv: RecyclerView, rows: Int) {
        // Jumping to the top and then to the last laid-out child brings the end into view so the
        // list asks for its next page; the wait is for the exact total, for example 20 + 5 = 25 in
        // the directory.
        rv.scrollToPosition(0)
        rv.scrollToPosition(rv.childCount - 1)
        StandIn.idleUntil(what = "$rows rows") { rv.childCount == rows }
    }

    private fun web(a: Activity) = shadowOf(a.findViewById<AdvancedWebView>(R.id.mWebView))

    private fun started(a: Activity): Intent {
        // peek leaves the intent in place so the loop can keep polling; it is only taken once it
        // exists.
        StandIn.idleUntil(what = "a started activity") { shadowOf(a).peekNextStartedActivity() != null }
        return shadowOf(a).nextStartedActivity
    }

    @Test
    fun directoryPagesSearchesAndOpensAMember() {
        val (home, rv) = home(R.id.mDirectoryRecyclerview)
        // The directory's first page holds 20 members, and scrolling loads the remaining 5.
        assertEquals(20, rv.childCount)
        scrollToEnd(rv, 25)

        home.findViewById<EditText>(R.id.mDirectorySearchEdit).setText("a")
        // Waiting for a known third row shows that the filtered first page has replaced the
        // unfiltered one.
        StandIn.idleUntil(what = "the search") { texts(rv).getOrNull(2) == "Dawit Bekele" }
        scrollToEnd(rv, 23)
        // The filter matches case-insensitively, so every one of the 23 results contains the typed
        // letter in either case.
        assertTrue(texts(rv).all { it.contains("a", true) })

        // Baraka Ngugi keeps his date of birth private and is no member (is_exist "").
        val guest = open(home, rv, 22, DirectoryDetailActivity::class.java)
        val rows = guest.findViewById<RecyclerView>(R.id.rvDirectoryDetails)
        // Labels and values are paired by row position, giving a map from each shown label to its
        // value.
        val values = texts(rows, R.id.tvDetailInfoItems).zip(texts(rows, R.id.mPhoneText)).toMap()
        assertEquals("Banker", values["Job Tittle"])
        // A private date of birth still lists its label, but with an empty value.
        assertEquals("", values["Date of birth"])
        assertEquals(View.GONE, guest.findViewById<View>(R.id.mChatImg).visibility)

        val member = open(home, rv, 1, DirectoryDetailActivity::class.java)
        assertEquals("Bongani Dlamini", text(member, R.id.mNameText))
        // Each action is tapped and its intent taken at once, so the list holds one intent per
        // action in the same order.
        val actions = listOf(R.id.mChatImg, R.id.mPhoneLay, R.id.mEmailLay, R.id.mWebsiteLay).map {
            member.findViewById<View>(it).performClick()
            shadowOf(member).nextStartedActivity
        }
        assertEquals(OneToOneChatActivity::class.java.name, actions[0].component?.className)
        assertEquals("2", actions[0].getStringExtra("target_id"))
        assertEquals("Bongani Dlamini", actions[0].getStringExtra("target_name"))
        // The phone, email and website actions open tel:, mailto: and web URIs built from the
        // member's fields.
        assertEquals(listOf("tel:+1 555 0102", "mailto:bongani@chapter.example", "http://bongani.example"),
            actions.drop(1).map { it.data.toString() })
    }

    @Test
    fun messageAlertOpensItsDetail() {
        val (home, rv) = home(R.id.mMessageRecyclerview)
        // All six alerts fit in a single page.
        assertEquals(6, rv.childCount)
        val detail = open(home, rv, 1, MessageAlertDetailActivity::class.java)
        assertEquals("Chapter meeting moved", text(detail, R.id.mMsgAlert))
        // The alert's date and time are shown in separate fields, as day, month name and year and
        // as a 12-hour time.
        assertEquals("10 Feb 2024", text(detail, R.id.mDateText))
        assertEquals("08:30 AM", text(detail, R.id.mTimeText))
        // The alert body goes into the web view as data with a base URL, not as a URL to load.
        assertEquals("This month's meeting moves to the second Thursday.", web(detail).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun newsItemOpensItsDetail() {
        val (home, rv) = home(R.id.mNewsRecyclerview)
        val detail = open(home, rv, 2, NewsTickerDetailActivity::class.java)
        // The news detail fills its title only after its own fetch, so the test waits for
        // non-empty text before reading it.
        StandIn.idleUntil(what = "the news item") { text(detail, R.id.mNameText).isNotEmpty() }
        assertEquals("Scholarship winners announced", text(detail, R.id.mNameText))
        assertEquals("12 Mar 2024", text(detail, R.id.mDateText))
        assertEquals("Five students receive scholarships.", web(detail).lastLoadDataWithBaseURL.data)
        // Setting every stored news date to JSON null makes the next opened detail fetch an
        // undated item, which must show an empty date.
        synchronized(StandIn.store) { StandIn.store.list("news").forEach { it.add("date", JsonNull.INSTANCE) } }
        val undated = open(home, rv, 3, NewsTickerDetailActivity::class.java)
        StandIn.idleUntil(what = "the undated item") { text(undated, R.id.mNameText).isNotEmpty() }
        assertEquals("", text(undated, R.id.mDateText))
    }

    @Test
    fun documentCategoryListsItsDocumentsAndOpensThem() {
        val (home, rv) = home(R.id.mDocumentRecyclerview)
        // The category rows appear in the order the store holds them.
        assertEquals(listOf("Bylaws", "Meeting Minutes", "Forms"), texts(rv))
        val list = open(home, rv, 1, DocumentListActivity::class.java)
        val docRows = list.findViewById<RecyclerView>(R.id.mRecyclerview)
        StandIn.idleUntil(what = "the documents") { docRows.childCount > 0 }
        assertEquals("Meeting Minutes", text(list, R.id.mToolbarText))
        assertEquals(listOf("January Minutes", "February Minutes", "March Minutes"), texts(docRows))

        val tab = open(list, docRows, 0, DocumentCustomChromeActivity::class.java)
        // A document that opens in a custom tab starts a viewer intent that wraps the file's URL,
        // here a .doc file.
        assertEquals(viewer + "minutes-jan.doc", started(tab).data.toString())
        val page = open(list, docRows, 2, DocumentWebViewActivity::class.java)
        StandIn.idleUntil(what = "the page") { web(page).lastLoadedUrl != null }
        // An HTML document instead loads straight into the web view from the documents prefix.
        assertEquals(docs + "minutes-mar.html", web(page).lastLoadedUrl)
    }

    @Test
    fun documentPagesComeOnceAndAnEmptyPageKeepsSizeAndResults() {
        // The seed is edited directly: 25 copies of the first document get ids 101 to 125 and
        // category 9, and category 9 shows as empty until they are added.
        val rows = StandIn.store.seed.getAsJsonArray("documents")
        val added = (1..25).map { i ->
            rows[0].asJsonObject.deepCopy().apply { addProperty("id", 100 + i); addProperty("name", "Report $i"); addProperty("document_category_id", 9) }
        }
        val category = Intent().putExtra("model", DocumentModel().apply { id = 9 })
        val list = Robolectric.buildActivity(DocumentListActivity::class.java, category).setup().get()
        val docRows = list.findViewById<RecyclerView>(R.id.mRecyclerview)
        StandIn.idleUntil(what = "an empty category") { list.findViewById<View>(R.id.noDataFoundText).visibility == View.VISIBLE }
        // The rows are added only after the empty state shows, so the refresh is what loads them.
        synchronized(StandIn.store) { added.forEach { rows.add(it) } }
        // Hit counts are cleared here so that the count checked below covers only the refresh and
        // the paging after it.
        val hits = StandIn.start().hits.apply { clear() }
        list.findViewById<SwipeRefreshLayout>(R.id.mRefreshLayout).performRefresh()
        StandIn.idleUntil(what = "page 1") { docRows.childCount == 20 }
        docRows.scrollToPosition(10); docRows.scrollToPosition(19) // two scroll steps before page 2 is back
        StandIn.idleUntil(what = "page 2") { docRows.childCount == 25 }
        StandIn.idleFor(300)
        // Exactly two document requests means one for page 1 and one for page 2; the two scroll
        // steps did not fetch page 2 twice.
        assertEquals(2, hits["/chapter/api/documents"])

        list.findViewById<EditText>(R.id.mSearchEdit).setText("Report")
        StandIn.idleUntil(what = "page 1 of the search") { docRows.childCount == 20 }
        // With the last 5 added rows removed, the search still finds 20 rows, so its second page
        // comes back empty.
        synchronized(StandIn.store) { added.drop(20).forEach { rows.remove(it) } }
        docRows.scrollToPosition(0); docRows.scrollToPosition(19)
        StandIn.idleFor(300)
        // An empty second page must keep the 20 rows and the visible list, not switch to the empty
        // state.
        assertEquals(20 to View.VISIBLE, docRows.childCount to docRows.visibility)
    }

    @Test
    fun documentOpenedByIdShowsAndShares() {
        // These extras mark a notification open with a target id, so the screen fetches the
        // document by id instead of reading a model extra.
        fun byId(id: String) = Intent().putExtra("type", "notificationService").putExtra("target_id", id)
        val tab = Robolectric.buildActivity(DocumentCustomChromeActivity::class.java, byId("1")).setup().get()
        assertEquals(viewer + "bylaws-2024.pdf", started(tab).data.toString())

        fun loadedAndShared(id: String): Pair<String?, String?> {
            val page = Robolectric.buildActivity(DocumentWebViewActivity::class.java, byId(id)).setup().get()
            StandIn.idleUntil(what = "the page") { web(page).lastLoadedUrl != null }
            page.findViewById<View>(R.id.mShareImg).performClick()
            // The share button starts a chooser, so the shared text is read from the intent
            // wrapped in EXTRA_INTENT.
            val share = shadowOf(page).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            return web(page).lastLoadedUrl to share.getStringExtra(Intent.EXTRA_TEXT)
        }
        // Document 5 is a hosted file loaded from the documents prefix, while document 7 is an
        // outside link loaded and shared as it stands.
        assertEquals(docs + "minutes-mar.html" to docs + "minutes-mar.html", loadedAndShared("5"))
        assertEquals("https://forms.example/renewal" to "https://forms.example/renewal", loadedAndShared("7"))
    }

    @Test
    fun emptySearchesShowNothingUntilCleared() {
        val (home, rv) = home(R.id.mDirectoryRecyclerview)
        val search = home.findViewById<EditText>(R.id.mDirectorySearchEdit)
        search.setText("zzz")
        // A search with no matches empties the directory, and clearing the text brings back the
        // unfiltered first page of 20.
        StandIn.idleUntil(what = "an empty directory") { rv.childCount == 0 }
        search.setText("")
        StandIn.idleUntil(what = "the first page") { rv.childCount == 20 }

        val category = Intent().putExtra("model", DocumentModel().apply { id = 2 })
        val list = Robolectric.buildActivity(DocumentListActivity::class.java, category).setup().get()
        val docRows = list.findViewById<RecyclerView>(R.id.mRecyclerview)
        val none = list.findViewById<TextView>(R.id.noDataFoundText)
        StandIn.idleUntil(what = "the documents") { docRows.childCount == 3 }
        list.findViewById<EditText>(R.id.mSearchEdit).setText("zzz")
        // For documents, no match hides the list and shows the empty message, and clearing the
        // search restores both.
        StandIn.idleUntil(what = "no documents") { none.visibility == View.VISIBLE }
        assertEquals("No documents found", none.text.toString())
        assertEquals(View.GONE, docRows.visibility)
        list.findViewById<EditText>(R.id.mSearchEdit).setText("")
        StandIn.idleUntil(what = "the documents again") { docRows.visibility == View.VISIBLE && docRows.childCount == 3 }
        assertEquals(View.GONE, none.visibility)
    }
}
