// Test helper for the stand-in of the chapter/owner API servers and chat socket (stubs/server).
package com.seldaZa.testutil

import android.content.Context
import android.os.Looper
import com.google.gson.Gson
import com.seldaZa.controller.retrofit.retrofitModel.login.User
import com.seldaZa.controller.sharedPreferences.PrefData
import com.seldaZa.standin.StandInServer
import com.seldaZa.standin.Store
import org.robolectric.Shadows.shadowOf

/**
 * Starts the stand-in once (free ports) and points the app at it through the system properties
 * seldaza.api.url / seldaza.owner.url / seldaza.socket.url. Call [start] before the first Retrofit
 * call: ApiUtils reads the properties when its class initialises, and RetrofitClient keeps the client.
 *
 * Robolectric loads test and app classes in its sandbox class loader, so "once" is once per sandbox
 * (normally once per test JVM); each sandbox's ApiUtils then reads the URLs of its own stand-in.
 */
object StandIn {
    @Volatile
    private var server: StandInServer? = null

    @JvmStatic
    @Synchronized
    fun start(): StandInServer {
        // Later calls reuse the running server, so the URL properties are set once per sandbox.
        server?.let { return it }
        val s = StandInServer().start()
        System.setProperty("seldaza.api.url", s.apiUrl)
        System.setProperty("seldaza.owner.url", s.ownerUrl)
        System.setProperty("seldaza.socket.url", s.socketUrl)
        server = s
        return s
    }

    /** The stand-in's data, for assertions (synchronize on it when reading while the app talks to it). */
    @JvmStatic
    val store: Store get() = start().store

    /** Back to the seed data (tokens, chats, requests recorded so far are dropped) and a server that answers at once. */
    @JvmStatic
    fun reset() {
        store.reset()
        start().slow = null
    }

    /**
     * Runs [block] while requests to paths matching [paths] get an error page the app cannot read; returns
     * how many requests each of those paths received meanwhile.
     */
    @JvmStatic
    fun failing(paths: String, block: () -> Unit): Map<String, Int> {
        val s = start()
        // Counts start from zero so the result covers only the block.
        s.hits.clear()
        s.failing = Regex(paths)
        // finally restores a working server even when block throws, so later tests are unaffected.
        try { block() } finally { s.failing = null }
        // containsMatchIn matches anywhere in a path: "profile" counts "/a/profile/b".
        return s.hits.filterKeys { Regex(paths).containsMatchIn(it) }
    }

    /** Every chat item the socket has sent out, as JSON, oldest first. */
    @JvmStatic
    val socketSent: List<String> get() = start().socket!!.sent.toList()

    /**
     * Idles the main looper (Retrofit and the socket client post their callbacks there) until
     * [condition] holds; fails after [timeoutMs].
     */
    @JvmStatic
    @JvmOverloads
    fun idleUntil(timeoutMs: Long = 5000, what: String = "the condition", condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Idle before testing so callbacks already posted count; the 20 ms sleep lets server
            // threads answer.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // Checked after the condition, so a last look still counts at the deadline.
            if (System.currentTimeMillis() > deadline) throw AssertionError("Timed out after $timeoutMs ms waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Idles the main looper for about [ms] (lets late callbacks arrive). */
    @JvmStatic
    fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        // One more idle runs callbacks posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Signs in seeded member [memberId] the way a successful login leaves things: key_bearer_token,
     * key_is_login and the User under key_user_detail_model. Returns the User.
     */
    @JvmStatic
    @JvmOverloads
    fun signIn(context: Context, memberId: Int = 1): User {
        val st = store
        // Read under the store's lock; the User comes from the server's own JSON, so preferences
        // match the server.
        val (token, user) = synchronized(st) {
            val m = st.member(memberId) ?: throw IllegalArgumentException("no seeded member $memberId")
            st.tokenFor(memberId) to Gson().fromJson(st.userJson(m), User::class.java)
        }
        PrefData.setStringPrefs(context, PrefData.KEY_BEARER_TOKEN, token)
        PrefData.setBooleanPrefs(context, PrefData.KEY_IS_LOGIN, true)
        PrefData.setUserDetailModel(context, PrefData.KEY_USER_DETAIL_MODEL, user)
        return user
    }
}
