/*
 * Drives the chat screens end to end under Robolectric against the StandIn servers. StandIn is
 * reset before and after each test, and member 1 is signed in before each one. Tests open
 * activities and act through real views: typing, tapping Send, and answering the permission
 * request and image picker. They then wait with StandIn.idleUntil for rows to appear and compare
 * row texts, intent extras, and what StandIn stored or sent over the socket. Other members act
 * through a second WebSocket client (asMember), or by signing in as them and opening a fresh
 * activity. The helper calls must run in order: pickImage answers a pick that an earlier tap
 * started, and captionAndSend fills the dialog that pickImage waited for.
 */
package com.seldaZa.chat

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.seldaZa.R
import com.seldaZa.controller.retrofit.retrofitClientUtils.ApiUtils
import com.seldaZa.controller.retrofit.retrofitClientUtils.RetrofitClient
import com.seldaZa.controller.singleton.Singleton
import com.seldaZa.testutil.StandIn
import com.seldaZa.view.activities.home.chat.groupChat.ChatRepliesActivity
import com.seldaZa.view.activities.home.chat.groupChat.GroupChatActivity
import com.seldaZa.view.activities.home.chat.oneToOne.OneToOneChatActivity
import com.seldaZa.view.activities.home.chat.oneToOne.RecentChatActivity
import com.seldaZa.view.activities.home.profile.OtherUserProfileActivity
import java.io.File
import java.io.IOException
import java.net.URI
import java.time.Duration
import okhttp3.OkHttpClient
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import hk.ids.gws.android.sclick.SClick
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    /**
     * This is a getter, so each use fetches the application of the test that is currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.start()
        // Reset follows start so that every test begins from the same StandIn data; member 1 is
        // signed in afterwards.
        StandIn.reset()
        StandIn.signIn(app, 1)
    }

    @After
    fun tearDown() = StandIn.reset()

    @Test
    fun groupHistoryShowsAndPostsComeBackOverTheSocket() {
        // Four posts are expected before anything is sent.
        val a = open(GroupChatActivity::class.java)
        val tabs = a.findViewById<TabLayout>(R.id.mTabLayout)
        // The tab titles come from ViewPagerAdapter's fixed array, in index order.
        assertEquals(listOf("All Posts", "Gallery"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val list = posts(a)
        StandIn.idleUntil { list.childCount == 4 }
        assertEquals("Welcome everyone to the chapter group chat!", text(list, 0, R.id.mChatMessageText))
        assertEquals("2 replies", text(list, 0, R.id.mChatReplyCountText))

        // The new row is awaited rather than checked at once, because the post reaches the list
        // only after the send completes.
        send(fragment(a, 0).view!!, "Hello from Amara")
        StandIn.idleUntil { list.childCount == 5 }
        assertEquals(listOf("Amara Okafor", "Hello from Amara"), row(list, 4))
        asMember(2, "Hi Amara, Bongani here")
        StandIn.idleUntil { list.childCount == 6 }
        assertEquals(listOf("Bongani Dlamini", "Hi Amara, Bongani here"), row(list, 5))
        // Tapping a sender starts that member's profile, with "2" as the string extra "id".
        list.getChildAt(5).findViewById<View>(R.id.mChatSenderText).performClick()
        val profile = shadowOf(a).nextStartedActivity
        assertEquals(OtherUserProfileActivity::class.java.name, profile.component!!.className)
        assertEquals("2", profile.getStringExtra("id"))
        // Signing in as member 2 and opening a fresh screen shows that member 1's post was stored,
        // not only displayed locally.
        StandIn.signIn(app, 2)
        val seenBy2 = posts(open(GroupChatActivity::class.java))
        StandIn.idleUntil { seenBy2.childCount == 6 }
        assertEquals(listOf("Amara Okafor", "Hello from Amara"), row(seenBy2, 4))
    }

    @Test
    fun anEmptyGroupTakesItsFirstPost() {
        // Removes every group message (receiverId 0). The store is locked because other threads
        // may touch it.
        synchronized(StandIn.store) { StandIn.store.chats.removeIf { it.receiverId == 0 } }
        val a = open(GroupChatActivity::class.java)
        val view = fragment(a, 0).view!!
        // Waits until the history load has stopped refreshing before sending into the empty list.
        StandIn.idleUntil { !view.findViewById<SwipeRefreshLayout>(R.id.mRefreshLayout).isRefreshing }
        send(view, "First post")
        val list = posts(a)
        StandIn.idleUntil { list.childCount == 1 }
        assertEquals(listOf("Amara Okafor", "First post"), row(list, 0))
    }

    @Test
    fun anImagePostIsUploadedSentAndViewed() {
        val a = open(GroupChatActivity::class.java)
        val list = posts(a)
        StandIn.idleUntil { list.childCount == 4 }
        fragment(a, 0).view!!.findViewById<View>(R.id.mAttachment).performClick()
        // The attachment tap asks for permissions; the test grants every requested one through the
        // activity's callback.
        val asked = shadowOf(a).lastRequestedPermission
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // Granting opens a bottom sheet whose gallery entry starts the pick that pickImage then
        // answers.
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        sheet.findViewById<View>(R.id.mGalleryLay)!!.performClick()
        pickImage(a)
        captionAndSend("Gala photo")

        // The image post arrives as a fifth row once the upload and the send have both gone
        // through.
        StandIn.idleUntil { list.childCount == 5 }
        assertImagePost(list, 4, "Gala photo")
        // Tapping the image opens a dialog that contains mImageview.
        list.getChildAt(4).findViewById<View>(R.id.mChatImage).performClick()
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.mImageview) != null)
    }

    @Test
    fun aFailingServerIsTriedFourTimesThenLeft() {
        // Paths matching the pattern fail while the block runs, and the returned map counts
        // requests per path. Each failing call is tried four times in all, so 8 on the chat path
        // means two calls.
        val hits = StandIn.failing("/user/chat$|/upload-media$") {
            val a = open(GroupChatActivity::class.java)
            fragment(a, 0).view!!.findViewById<View>(R.id.mAttachment).performClick()
            val asked = shadowOf(a).lastRequestedPermission
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<View>(R.id.mGalleryLay)!!.performClick()
            pickImage(a)
            captionAndSend("Gala photo")
            StandIn.idleFor(1000)
        }
        // history and gallery share the path
        assertEquals(mapOf("/chapter/api/user/chat" to 8, "/chapter/api/user/chat/upload-media" to 4), hits)
    }

    @Test
    fun theGalleryListsTheImagesAndViewsOne() {
        val a = open(GroupChatActivity::class.java)
        // Fragment 1 is the gallery tab, and one image is expected in it.
        val grid = fragment(a, 1).view!!.findViewById<RecyclerView>(R.id.mRecyclerview)
        StandIn.idleUntil { grid.childCount == 1 }
        val image = grid.getChildAt(0).findViewById<ImageView>(R.id.mGalleryImage)
        // This is the content description GalleryAdapter copies from the attachment name.
        assertEquals("gala-2023.jpg", image.contentDescription)
        image.performClick()
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.mImageview) != null)
    }

    @Test
    fun aPostsRepliesShowAndRepliesArrive() {
        val g = open(GroupChatActivity::class.java)
        val posts = posts(g)
        StandIn.idleUntil { posts.childCount == 4 }
        // Row 0's reply count starts ChatRepliesActivity. Robolectric does not launch started
        // activities, so the test builds it from the captured intent.
        posts.getChildAt(0).findViewById<View>(R.id.mChatReplyCountText).performClick()
        val started = shadowOf(g).nextStartedActivity
        assertEquals(ChatRepliesActivity::class.java.name, started.component!!.className)
        val r = Robolectric.buildActivity(ChatRepliesActivity::class.java, started).setup().get()
        val list = r.findViewById<RecyclerView>(R.id.mRecyclerview)
        // Three rows: the post first, then its two replies.
        StandIn.idleUntil { list.childCount == 3 }
        assertEquals(listOf("Welcome everyone to the chapter group chat!", "Thanks Amara, glad to be here.",
            "Looking forward to the next meeting."), (0..2).map { text(list, it, R.id.mChatMessageText) })

        send(r.window.decorView, "See you all there")
        StandIn.idleUntil { list.childCount == 4 }
        assertEquals(listOf("Amara Okafor", "See you all there"), row(list, 3))
        // The stored reply carries replyId 1, which links it to the post whose replies are open.
        assertEquals(1, synchronized(StandIn.store) { StandIn.store.chats.last().replyId })
        asMember(2, "Me too", replyId = 1)
        StandIn.idleUntil { list.childCount == 5 }
        assertEquals(listOf("Bongani Dlamini", "Me too"), row(list, 4))
        // Row 0's count now includes the two new replies: 2 + 2 = 4.
        assertEquals("4 replies", text(list, 0, R.id.mChatReplyCountText))
        r.findViewById<View>(R.id.mAttachment).performClick()
        pickImage(r)
        captionAndSend("Last year")
        StandIn.idleUntil { list.childCount == 6 }
        assertImagePost(list, 5, "Last year")
    }

    @Test
    fun theInboxListsConversationsAndUpdatesOnANewMessage() {
        val a = open(RecentChatActivity::class.java)
        val list = inboxRows(a)
        // Row 1 shows the unread mark: member 2 sent that message to member 1, and it is not yet
        // read.
        assertEquals(listOf("Chipo Moyo", "Can we talk about the health fair?"), inboxRow(list, 0))
        assertEquals(listOf("Bongani Dlamini", "Sent. Let me know if anything is missing."), inboxRow(list, 1))
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById<View>(R.id.mRecentUnreadText).visibility)
        // Senders 100 to 122 add 23 conversations with member 1.
        synchronized(StandIn.store) { (100..122).forEach { StandIn.store.newChat("Hi", 0, "", "", "text", it, 1) } } // 25 in all
        asMember(2, "Are you free tomorrow?", receiverId = 1)
        // Member 2's new message moves that conversation to the top, while 20 rows are on screen
        // before scrolling.
        StandIn.idleUntil { inboxRow(list, 0) == listOf("Bongani Dlamini", "Are you free tomorrow?") && list.childCount == 20 }
        // Scrolling to row 19 must bring in the remaining five conversations.
        list.scrollToPosition(19)
        StandIn.idleUntil(what = "all 25 conversations") { list.childCount == 25 }
    }

    @Test
    fun aConversationLoadsSendsReceivesAndReturnsItsResult() {
        val inbox = open(RecentChatActivity::class.java)
        val rows = inboxRows(inbox)
        // Row 1 is member 2's conversation; openFromInbox has already checked request code 3.
        val started = openFromInbox(inbox, rows, 1)
        assertEquals(listOf("chat", "2", "Bongani Dlamini"), listOf("type", "target_id", "target_name").map { started.intent.getStringExtra(it) })
        val c = Robolectric.buildActivity(OneToOneChatActivity::class.java, started.intent).setup().get()
        val list = c.findViewById<RecyclerView>(R.id.mRecyclerview)
        // Four messages load with the oldest first, so the newest is row 3.
        StandIn.idleUntil { list.childCount == 4 }
        assertEquals("Sent. Let me know if anything is missing.", text(list, 3, R.id.mChatMessageText))

        asMember(2, "Did the contract arrive?", receiverId = 1)
        // One incoming message updates both the open conversation and the inbox preview.
        StandIn.idleUntil { list.childCount == 5 && inboxRow(rows, 0)[1] == "Did the contract arrive?" }
        send(c.window.decorView, "Yes, all good")
        StandIn.idleUntil { list.childCount == 6 && inboxRow(rows, 0)[1] == "Yes, all good" }
        assertEquals(listOf("Amara Okafor", "Yes, all good"), row(list, 5))
        c.findViewById<View>(R.id.mAttachment).performClick()
        pickImage(c)
        captionAndSend("The signed page")
        StandIn.idleUntil { list.childCount == 7 && inboxRow(rows, 0)[1] == "The signed page" }
        assertImagePost(list, 6, "The signed page")
        // Both messages sent from this conversation are addressed to member 2.
        assertEquals(listOf(2, 2), synchronized(StandIn.store) { StandIn.store.chats.takeLast(2).map { it.receiverId } })
        // Opening the conversation must mark the messages member 2 sent to member 1 as read in the
        // store.
        StandIn.idleUntil(what = "Bongani's messages marked read") { unread(2).isEmpty() }

        // The toolbar title starts the partner's profile with type "oneToOneChat".
        c.findViewById<View>(R.id.mToolbarText).performClick()
        val profile = shadowOf(c).nextStartedActivity
        assertEquals(listOf("2", "oneToOneChat"), listOf("id", "type").map { profile.getStringExtra(it) })
        back(c, inbox, started)
        // Member 2's conversation moved to the top, so row 1 is now the other conversation, still
        // marked unread.
        assertEquals(listOf("Chipo Moyo", "Can we talk about the health fair?"), inboxRow(rows, 1))
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById<View>(R.id.mRecentUnreadText).visibility)
        StandIn.signIn(app, 2)
        // Member 2's side of the same conversation, started without the type extra.
        val to1 = Intent(app, OneToOneChatActivity::class.java).putExtra("target_id", "1").putExtra("target_name", "Amara Okafor")
        val seenBy2 = Robolectric.buildActivity(OneToOneChatActivity::class.java, to1).setup().get().findViewById<RecyclerView>(R.id.mRecyclerview)
        // Seven rows mean member 1's text and image were stored for member 2 as well.
        StandIn.idleUntil { seenBy2.childCount == 7 }
        assertEquals(listOf(listOf("Amara Okafor", "Yes, all good"), listOf("Amara Okafor", "The signed page")), listOf(row(seenBy2, 5), row(seenBy2, 6)))
    }

    @Test
    fun readingAConversationMarksItReadEvenWhenTheFirstTryIsLost() {
        val inbox = open(RecentChatActivity::class.java)
        val rows = inboxRows(inbox)
        val started = openFromInbox(inbox, rows, 1)
        // The first mark-read request fails while the activity is created, so the wait below
        // passes only if the request is made again.
        val c = withFirstMarkReadDropped { Robolectric.buildActivity(OneToOneChatActivity::class.java, started.intent).setup().get() }
        StandIn.idleUntil(what = "Bongani's messages marked read") { unread(2).isEmpty() }
        back(c, inbox, started)
        // Row 1, the conversation just read, loses its mark, while row 0 keeps its own.
        assertEquals(listOf(View.VISIBLE, View.GONE), (0..1).map { rows.getChildAt(it).findViewById<View>(R.id.mRecentUnreadText).visibility })
    }

    private fun inboxRows(inbox: Activity): RecyclerView {
        val rows = inbox.findViewById<RecyclerView>(R.id.mRecyclerview)
        // Two conversations exist before any test adds more.
        StandIn.idleUntil { rows.childCount == 2 }
        return rows
    }

    /** Taps inbox row [i]; returns the conversation it asked to open for a result. */
    private fun openFromInbox(inbox: Activity, rows: RecyclerView, i: Int): ShadowActivity.IntentForResult {
        rows.getChildAt(i).findViewById<View>(R.id.mRecentRowLay).performClick()
        val started = shadowOf(inbox).nextStartedActivityForResult
        // The inbox opens conversations with request code 3.
        assertEquals(3, started.requestCode)
        return started
    }

    /** Leaves conversation [c] with its back button and hands its result to [inbox]. */
    private fun back(c: Activity, inbox: Activity, started: ShadowActivity.IntentForResult) {
        c.findViewById<View>(R.id.mBackImg).performClick()
        // The back button must set RESULT_OK. The result intent is then handed to the inbox by
        // hand.
        assertEquals(Activity.RESULT_OK, shadowOf(c).resultCode)
        shadowOf(inbox).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(c).resultIntent)
    }

    /** Ids of the unread messages [sender] sent to member 1. */
    private fun unread(sender: Int) = synchronized(StandIn.store) {
        // isRead != "1" counts "0", null or any other value as unread.
        StandIn.store.chats.filter { it.receiverId == 1 && it.senderId == sender && it.isRead != "1" }.map { it.id }
    }

    /**
     * The activity is built with no intent extras and set up through to the resumed state.
     */
    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    /**
     * Indices follow the fragment manager's list; for GroupChatActivity the tests treat 0 as all
     * posts and 1 as the gallery.
     */
    private fun fragment(a: GroupChatActivity, i: Int): Fragment = a.supportFragmentManager.fragments[i]

    private fun posts(a: GroupChatActivity) = fragment(a, 0).view!!.findViewById<RecyclerView>(R.id.mRecyclerview)

    private fun text(list: RecyclerView, i: Int, id: Int) = list.getChildAt(i).findViewById<TextView>(id).text.toString()

    /**
     * A chat row reads as [sender, message].
     */
    private fun row(list: RecyclerView, i: Int) = listOf(text(list, i, R.id.mChatSenderText), text(list, i, R.id.mChatMessageText))

    private fun inboxRow(list: RecyclerView, i: Int) = listOf(text(list, i, R.id.mRecentNameText), text(list, i, R.id.mRecentMessageText))

    /** Types [message] into the chat bar under [root] and taps Send (past the send button's tap debounce). */
    private fun send(root: View, message: String) {
        // The debounce's memory outlives a test while the clock starts again: wait it out as a user would.
        while (!SClick.check("sclick:button-click")) ShadowSystemClock.advanceBy(Duration.ofMillis(500))
        ShadowSystemClock.advanceBy(Duration.ofMillis(500))
        root.findViewById<EditText>(R.id.mEdit).setText(message)
        // The text is set before the tap so that Send finds it in mEdit.
        root.findViewById<View>(R.id.mSendLay).performClick()
    }

    /** Answers the gallery pick [a] started with a small image file, and waits for the attachment dialog. */
    private fun pickImage(a: Activity) {
        val file = File(app.cacheDir, "pick.png")
        // A small real PNG file in the cache dir; its file URI is returned as the pick result.
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val pick = shadowOf(a).nextStartedActivityForResult
        // Fails unless the last activity started for a result was an ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The caption dialog is recognised by id imageView, which differs from the viewer's
        // mImageview.
        StandIn.idleUntil(what = "the attachment dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.imageView) != null }
    }

    /** Row [i] is member 1's image post with [caption], the file the stand-in stored last. */
    private fun assertImagePost(list: RecyclerView, i: Int, caption: String) {
        // The newest upload's stored name must be the attachment field of the last message StandIn
        // sent on its socket.
        val media = synchronized(StandIn.store) { StandIn.store.uploads.last().storedName }
        assertEquals(listOf(media, "attachment", caption), JSONObject(StandIn.socketSent.last()).run { listOf(getString("attachment"), getString("type"), getString("message")) })
        assertEquals(listOf("Amara Okafor", caption), row(list, i))
        assertEquals(View.VISIBLE, list.getChildAt(i).findViewById<View>(R.id.mChatImage).visibility)
    }

    private fun captionAndSend(caption: String) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.mEdit).setText(caption)
        dialog.findViewById<View>(R.id.mSendLay).performClick()
    }

    /** Member [sender] sends a chat message from another device: a second socket client. */
    private fun asMember(sender: Int, message: String, receiverId: Int = 0, replyId: Int = 0) {
        // Waits for the app's own socket to be open before the second client sends.
        StandIn.idleUntil(what = "the app's socket") { Singleton.getWebSocketClass()?.isOpen == true }
        // sender_name is left empty, yet the tests expect member 2's full name on the row, so the
        // displayed name does not come from this field.
        val json = JSONObject().put("sender_name", "").put("sender_id", sender).put("device_type", "android")
            .put("type", "text").put("attachment", "").put("receiver_id", receiverId).put("reply_id", replyId)
            .put("local_message_id", System.currentTimeMillis()).put("message", message)
        val client = object : WebSocketClient(URI(StandIn.start().socketUrl)) {
            override fun onOpen(handshake: ServerHandshake?) {}
            override fun onMessage(message: String?) {}
            override fun onClose(code: Int, reason: String?, remote: Boolean) {}
            override fun onError(ex: Exception?) {}
        }
        // The count of StandIn's socket output is taken before sending; the wait then ends once it
        // has grown.
        val before = StandIn.socketSent.size
        assertTrue(client.connectBlocking())
        client.send(json.toString())
        StandIn.idleUntil(what = "the stand-in to store the message") { StandIn.socketSent.size > before }
        // closeBlocking closes the second client before the test goes on.
        client.closeBlocking()
    }

    /** Runs [block] with the first mark-read request of the chapter API dropped as by a broken connection. */
    private fun <T> withFirstMarkReadDropped(block: () -> T): T {
        // Reflection reaches RetrofitClient's retrofit field; field.set(null, ...) works only
        // because the field is static.
        val field = RetrofitClient::class.java.getDeclaredField("retrofit").apply { isAccessible = true }
        val real = RetrofitClient.getClient(ApiUtils.BASE_URL)!!
        var dropped = false
        // A copy of the real OkHttp client with one extra interceptor. Only the first request
        // whose path ends in chat/reply/read throws; every later request passes through.
        val client = (real.callFactory() as OkHttpClient).newBuilder().addInterceptor { chain ->
            if (!dropped && chain.request().url.encodedPath.endsWith("chat/reply/read")) {
                dropped = true
                throw IOException("connection reset")
            }
            chain.proceed(chain.request())
        }.build()
        // The new instance is built from the real one, so the base URL and converters stay the
        // same and only the client changes.
        field.set(null, real.newBuilder().client(client).build())
        try {
            return block()
        } finally {
            // Restored in finally, so later code uses the real instance even if block throws.
            field.set(null, real)
        }
    }
}
