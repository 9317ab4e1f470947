// Stand-in for the chapter/owner API servers and chat socket: the chat socket (Java-WebSocket server).
package com.seldaZa.standin

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.seldaZa.standin.Store.Companion.str
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer

/**
 * Each message a client sends (the JSON AllPostFragment builds: sender_name, sender_id, device_type, type,
 * attachment, receiver_id, local_message_id, reply_id, message) is stored as a group post, a reply
 * (reply_id != 0) or a one-to-one message (receiver_id != 0), given an id and created_at, and the stored
 * chat item is sent to every connected client.
 */
class ChatSocket(address: InetSocketAddress, private val store: Store) : WebSocketServer(address) {
    private val started = CountDownLatch(1)
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    @Volatile var startError: Exception? = null
    /** Every item sent out, oldest first (for tests). */
    val sent = java.util.Collections.synchronizedList(ArrayList<String>())

    /**
     * Setting connectionLostTimeout to 0 turns off the ping check that Java-WebSocket's
     * WebSocketServer otherwise runs, by default every 60 seconds. A client that drops without a
     * close frame therefore stays in the broadcast list.
     */
    init { isReuseAddr = true; connectionLostTimeout = 0 }

    fun startAndWait(): ChatSocket {
        start()
        if (!started.await(10, TimeUnit.SECONDS)) error("chat socket did not start")
        startError?.let { throw it }
        return this
    }

    override fun onStart() { started.countDown() }

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {}

    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {}

    override fun onError(conn: WebSocket?, ex: Exception) {
        if (conn == null) { startError = ex; started.countDown() } else System.err.println("standin socket: $ex")
    }

    override fun onMessage(conn: WebSocket, text: String) {
        val m = try { JsonParser().parse(text).asJsonObject } catch (e: Exception) {
            System.err.println("standin socket: unreadable message ($e): $text"); return
        }
        synchronized(store) {                      // ids and sending order agree
            val item = storeMessage(m) ?: return
            val json = gson.toJson(item)
            sent.add(json)
            broadcast(json)
        }
    }

    /** 0 for a missing/""/"0" id, the number for a numeric one, null for anything else. */
    private fun idOrNull(m: JsonObject, key: String): Int? {
        val raw = str(m, key).trim()
        return if (raw.isEmpty() || raw == "0") 0 else raw.toDoubleOrNull()?.toInt()
    }

    /** Returns the stored chat item, or null when the sender or the replied-to post is unknown. */
    private fun storeMessage(m: JsonObject): JsonObject? {
        val senderId = idOrNull(m, "sender_id") ?: 0
        if (store.member(senderId) == null) { System.err.println("standin socket: unknown sender_id $senderId"); return null }
        val replyId = idOrNull(m, "reply_id") ?: run { System.err.println("standin socket: bad reply_id in $m"); return null }
        val receiverId = if (replyId != 0) 0
            else idOrNull(m, "receiver_id") ?: run { System.err.println("standin socket: bad receiver_id in $m"); return null }
        if (replyId != 0 && store.chats.none { it.id == replyId && it.replyId == 0 && it.receiverId == 0 }) {
            System.err.println("standin socket: reply to unknown post $replyId"); return null
        }
        if (receiverId != 0 && store.member(receiverId) == null) {
            System.err.println("standin socket: unknown receiver_id $receiverId"); return null
        }
        val attachment = str(m, "attachment")
        val type = str(m, "type").ifEmpty { if (attachment.isEmpty()) "text" else "attachment" }
        val c = store.newChat(str(m, "message"), replyId, str(m, "local_message_id"), attachment, type, senderId, receiverId)
        return store.chatJson(c)
    }
}
