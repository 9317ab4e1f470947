// Stand-in for the chapter/owner API servers and chat socket: the in-memory data, loaded from seed.json beside it.
package com.seldaZa.standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.UUID

/** One chat message: a group post (receiverId 0, replyId 0), a reply (replyId = post id) or a one-to-one message. */
class ChatMsg(
    val id: Int, val message: String, val replyId: Int, val localMessageId: String, val attachment: String,
    val createdAt: String, val type: String, val senderId: Int, val receiverId: Int, var isRead: String
)

class UploadedFile(val field: String, val storedName: String, val originalName: String, val size: Int, val memberId: Int)

/**
 * Everything the servers know. Rows are kept as the JSON objects the app reads (snake_case keys);
 * members carry a password and an optional fixed token that never leave the store.
 * Callers synchronize on the store.
 */
class Store(private val seedResource: String = "com/seldaZa/standin/seed.json") {
    lateinit var seed: JsonObject
    val members = ArrayList<JsonObject>()
    val tokens = HashMap<String, Int>()              // bearer token -> member id
    val chats = ArrayList<ChatMsg>()
    val deleteRequests = ArrayList<JsonObject>()     // {member_id, delete_request, created_at}
    val contactMessages = ArrayList<JsonObject>()    // {endpoint, name, email, phone, message, created_at}
    val guests = ArrayList<JsonObject>()             // {device_type, device_token, device_id, created_at}
    val charges = ArrayList<JsonObject>()            // card charges tried: {member_id, nonce, id, paid:false}
    val checkIns = HashMap<Int, MutableSet<Int>>()   // event id -> members checked in
    val uploads = ArrayList<UploadedFile>()
    val logins = ArrayList<JsonObject>()             // {member_id, device_token, device_type, device_id}
    private var nextChatId = 1

    init { reset() }

    /** Back to the seed (tests may call this between cases). */
    @Synchronized
    fun reset() {
        val stream = javaClass.classLoader.getResourceAsStream(seedResource)
            ?: Thread.currentThread().contextClassLoader?.getResourceAsStream(seedResource)
            ?: error("seed file $seedResource not on the classpath")
        seed = InputStreamReader(stream, Charsets.UTF_8).use { JsonParser().parse(it).asJsonObject }
        members.clear(); tokens.clear(); chats.clear(); deleteRequests.clear(); contactMessages.clear()
        guests.clear(); charges.clear(); checkIns.clear(); uploads.clear(); logins.clear()
        for (m in seed.getAsJsonArray("members")) {
            val o = m.asJsonObject.deepCopy()
            members.add(o)
            if (o.has("token")) tokens[o.get("token").asString] = o.get("id").asInt
        }
        for (c in seed.getAsJsonArray("chats")) {
            val o = c.asJsonObject
            chats.add(ChatMsg(
                o.get("id").asInt, str(o, "message"), int(o, "reply_id"), str(o, "local_message_id"),
                str(o, "attachment"), str(o, "created_at"), str(o, "type").ifEmpty { "text" },
                int(o, "sender_id"), int(o, "receiver_id"), str(o, "is_read").ifEmpty { "0" }
            ))
        }
        nextChatId = (chats.maxOfOrNull { it.id } ?: 0) + 1
    }

    /** A seeded list by name, e.g. "directories" (rows are shared, not copied). */
    fun list(name: String): List<JsonObject> = seed.getAsJsonArray(name)?.map { it.asJsonObject } ?: emptyList()

    fun obj(name: String): JsonObject = seed.getAsJsonObject(name) ?: JsonObject()

    fun byId(name: String, id: String?): JsonObject? = list(name).firstOrNull { it.get("id")?.asString == id?.trim() }

    // ---- members and tokens
    fun member(id: Int): JsonObject? = members.firstOrNull { it.get("id").asInt == id }

    fun memberByToken(token: String?): JsonObject? = token?.let { tokens[it] }?.let { member(it) }

    /** The member's public shape (login.User / HomeResponse data): everything but password and token. */
    fun userJson(m: JsonObject): JsonObject {
        val o = m.deepCopy()
        o.remove("password"); o.remove("token")
        return o
    }

    /** Returns the new token, or null when email/password do not match. */
    fun login(email: String, password: String, deviceToken: String, deviceType: String, deviceId: String): String? {
        val m = members.firstOrNull { str(it, "email").equals(email.trim(), true) && str(it, "password") == password }
            ?: return null
        val id = m.get("id").asInt
        val token = "tok-$id-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16)
        tokens[token] = id
        m.addProperty("is_login", "1")
        logins.add(JsonObject().apply {
            addProperty("member_id", id); addProperty("device_token", deviceToken)
            addProperty("device_type", deviceType); addProperty("device_id", deviceId)
        })
        return token
    }

    /** The member's fixed seed token ("token-member-N"), registered again if a sign-out removed it. */
    @Synchronized
    fun tokenFor(memberId: Int): String {
        val m = member(memberId) ?: error("no seeded member $memberId")
        val t = str(m, "token").ifEmpty { "token-member-$memberId" }
        tokens[t] = memberId
        return t
    }

    fun logout(token: String) {
        val id = tokens.remove(token) ?: return
        if (tokens.values.none { it == id }) member(id)?.addProperty("is_login", "0")
    }

    // ---- chat
    fun newChat(message: String, replyId: Int, localMessageId: String, attachment: String, type: String,
                senderId: Int, receiverId: Int): ChatMsg {
        val c = ChatMsg(nextChatId++, message, replyId, localMessageId, attachment, now(), type, senderId, receiverId, "0")
        chats.add(c)
        return c
    }

    /** The one chat-item shape every chat list, reply list and socket message uses. */
    fun chatJson(c: ChatMsg): JsonObject {
        val sender = member(c.senderId)
        val receiver = if (c.receiverId != 0) member(c.receiverId) else null
        return JsonObject().apply {
            addProperty("id", c.id)
            addProperty("message", c.message)
            addProperty("message_id", c.replyId)
            addProperty("reply_id", c.replyId)
            addProperty("local_message_id", c.localMessageId)
            addProperty("attachment", c.attachment)
            addProperty("created_at", c.createdAt)
            addProperty("type", c.type)
            addProperty("sender_id", c.senderId)
            addProperty("receiver_id", c.receiverId)
            addProperty("sender_name", sender?.let { str(it, "name") } ?: "")
            addProperty("receiver_name", receiver?.let { str(it, "name") } ?: "")
            addProperty("sender_image", sender?.let { str(it, "profile_image") } ?: "")
            addProperty("receiver_image", receiver?.let { str(it, "profile_image") } ?: "")
            addProperty("is_read", c.isRead)
            addProperty("reply_count", if (c.replyId == 0 && c.receiverId == 0) chats.count { it.replyId == c.id } else 0)
        }
    }

    fun groupPosts(): List<ChatMsg> = chats.filter { it.receiverId == 0 && it.replyId == 0 }.sortedByDescending { it.id }

    fun replies(postId: Int): List<ChatMsg> = chats.filter { it.replyId == postId }.sortedByDescending { it.id }

    fun conversation(me: Int, other: Int): List<ChatMsg> = chats.filter {
        it.replyId == 0 && it.receiverId != 0 &&
            ((it.senderId == me && it.receiverId == other) || (it.senderId == other && it.receiverId == me))
    }.sortedByDescending { it.id }

    /** The latest message with each conversation partner, newest first. */
    fun inbox(me: Int): List<ChatMsg> = chats
        .filter { it.replyId == 0 && it.receiverId != 0 && (it.senderId == me || it.receiverId == me) }
        .groupBy { if (it.senderId == me) it.receiverId else it.senderId }
        .map { (_, msgs) -> msgs.maxByOrNull { it.id }!! }
        .sortedByDescending { it.id }

    /** Marks what [sender] sent to [me] as read; returns how many changed. */
    fun markRead(me: Int, sender: Int): Int {
        var n = 0
        for (c in chats) if (c.receiverId == me && c.senderId == sender && c.isRead != "1") { c.isRead = "1"; n++ }
        return n
    }

    companion object {
        fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

        fun str(o: JsonObject, key: String): String {
            val e: JsonElement? = o.get(key)
            return if (e == null || e is JsonNull) "" else if (e.isJsonPrimitive) e.asString else e.toString()
        }

        fun int(o: JsonObject, key: String): Int = str(o, key).trim().toDoubleOrNull()?.toInt() ?: 0

        fun ids(o: JsonObject, key: String): MutableList<Int> =
            (o.get(key) as? JsonArray)?.map { it.asInt }?.toMutableList() ?: mutableListOf()
    }
}
