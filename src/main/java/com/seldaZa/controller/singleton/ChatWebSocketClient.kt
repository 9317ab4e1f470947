/*
 * Keeps one socket connection to the chat server and turns its text frames into chat models for
 * the screens. Outgoing JSON goes through sendMessage, which sends at once or queues under the
 * same lock that onOpen uses to flush the queue. Incoming frames are parsed and classified in
 * onMessage, then posted to the main thread, where fromSocket fills a fresh model for each
 * listener that receives it. Screens install listeners through the four setters. Each setter holds
 * a single listener, so a later call replaces the earlier one.
 */
package com.seldaZa.controller.singleton

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.seldaZa.controller.interfaces.homeListeners.chat.groupChat.GetSocketChatListener
import com.seldaZa.controller.interfaces.homeListeners.chat.oneToOneChat.GetSocketOneToOneListener
import com.seldaZa.model.chatModel.ChatItem
import com.seldaZa.model.chatModel.ChatModel
import com.seldaZa.model.chatModel.GroupChatModel
import java.net.URI
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONObject

/**
 * The chat socket. Every stored chat item the server sends is handed, on the main thread, to the
 * reply listener (reply_id != 0), the one-to-one listeners (receiver_id != 0) or the group
 * listener. Messages sent before the socket is open wait in a queue.
 */
class ChatWebSocketClient(serverUri: URI) : WebSocketClient(serverUri) {

    /**
     * These are read on the main thread when a posted item is delivered. A null field silently
     * drops items of that kind.
     */
    private var mGroupChatListener: GetSocketChatListener? = null
    private var mReplyChatListener: GetSocketChatListener? = null
    private var mRecentChatListener: GetSocketOneToOneListener? = null
    private var mOneToOneChatListener: GetSocketOneToOneListener? = null

    /**
     * Holds JSON texts accepted while the socket was not open. It is also the lock shared by
     * sendMessage and onOpen.
     */
    private val mPending = ArrayList<String>()

    fun getGroupChatListener(listener: GetSocketChatListener) {
        mGroupChatListener = listener
    }

    fun getReplyChatListener(listener: GetSocketChatListener) {
        mReplyChatListener = listener
    }

    fun getRecentChatListener(listener: GetSocketOneToOneListener) {
        mRecentChatListener = listener
    }

    fun getOneToOneChatListener(listener: GetSocketOneToOneListener) {
        mOneToOneChatListener = listener
    }

    fun sendMessage(json: String) {
        // Checking isOpen under the lock means a text is either sent now or queued before onOpen
        // drains the queue, so queued texts leave in the order they were added.
        synchronized(mPending) {
            if (isOpen) {
                try {
                    send(json)
                    return
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            mPending.add(json)
        }
    }

    override fun onOpen(handshakedata: ServerHandshake?) {
        synchronized(mPending) {
            // Flushes the queue in arrival order, then empties it so no text is sent twice.
            for (json in mPending) send(json)
            mPending.clear()
        }
    }

    override fun onMessage(message: String?) {
        try {
            // A null frame returns before anything is posted. Text that is not a JSON object
            // throws and is logged below.
            val item = JSONObject(message ?: return)
            val replyId = item.optString("reply_id")
            // optString gives "" for a missing key and "null" for a JSON null, so only a real
            // non-zero id such as "42" marks a reply. A reply wins over one-to-one even when
            // receiver_id is also set.
            val isReply = replyId != "" && replyId != "0" && replyId != "null"
            // A missing or non-numeric receiver_id reads as 0. So {"receiver_id":7} is one-to-one,
            // while a frame without it goes to the group listener unless it is a reply.
            val isOneToOne = item.optInt("receiver_id") != 0
            // Classification runs on the socket thread, but the listeners run on the main thread
            // so they may touch views.
            Handler(Looper.getMainLooper()).post {
                when {
                    isReply -> mReplyChatListener?.getSocketChatListener(fromSocket(GroupChatModel(), item))
                    isOneToOne -> {
                        // Each of the two one-to-one listeners gets its own ChatModel, so a change
                        // made through one cannot show in the other.
                        mRecentChatListener?.getSocketOneToOneListener(fromSocket(ChatModel(), item))
                        mOneToOneChatListener?.getSocketOneToOneListener(fromSocket(ChatModel(), item))
                    }
                    else -> mGroupChatListener?.getSocketChatListener(fromSocket(GroupChatModel(), item))
                }
            }
        } catch (e: Exception) {
            Log.e("ChatWebSocketClient", "unreadable message: $message", e)
        }
    }

    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        Log.d("ChatWebSocketClient", "closed: $code $reason")
    }

    override fun onError(ex: Exception?) {
        Log.e("ChatWebSocketClient", "socket error", ex)
    }

    /** Fills [model] from a socket chat item. */
    private fun <T : ChatItem> fromSocket(model: T, item: JSONObject): T {
        // optInt turns a missing field into 0 and optString turns one into "", so no field filled
        // here stays null. The same JSON item is read again for every model it fills.
        model.id = item.optInt("id")
        model.message = item.optString("message")
        model.messageId = item.optString("message_id")
        model.localMessageId = item.optString("local_message_id")
        model.attachment = item.optString("attachment")
        model.createdAt = item.optString("created_at")
        model.type = item.optString("type")
        model.senderId = item.optInt("sender_id")
        model.receiverId = item.optInt("receiver_id")
        model.senderName = item.optString("sender_name")
        model.receiverName = item.optString("receiver_name")
        model.senderImage = item.optString("sender_image")
        model.receiverImage = item.optString("receiver_image")
        model.isRead = item.optString("is_read")
        model.replyCount = item.optInt("reply_count")
        return model
    }
}
