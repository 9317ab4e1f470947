// Stand-in for the chapter/owner API servers and chat socket: the HTTP router (JDK httpserver) and the start.
package com.seldaZa.standin

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.seldaZa.standin.Store.Companion.ids
import com.seldaZa.standin.Store.Companion.int
import com.seldaZa.standin.Store.Companion.str
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

class Part(val name: String, val fileName: String?, val bytes: ByteArray) {
    val text: String get() = String(bytes, Charsets.UTF_8)
}

class Req(val method: String, val path: String, val params: Map<String, String>, val parts: Map<String, Part>,
          val authHeader: String?) {
    var member: JsonObject? = null
    val me: Int get() = member!!.get("id").asInt
    fun p(key: String): String = params[key]?.trim() ?: ""
}

/**
 * The chapter API under /chapter/api/, the owner API under /owner/api/ (one port), and the chat socket.
 * Every answer is HTTP 200 with {"code","status","message","data","error"} as the app's response models read it.
 */
class StandInServer(val store: Store = Store(), private val uploadDir: File = File(System.getProperty("standin.uploads", "target/standin-uploads"))) {
    private var http: HttpServer? = null
    var socket: ChatSocket? = null
        private set
    var port = 0
        private set
    val apiUrl get() = "http://127.0.0.1:$port/chapter/api/"
    val ownerUrl get() = "http://127.0.0.1:$port/owner/api/"
    val socketUrl get() = "ws://127.0.0.1:${socket?.port ?: 0}"
    /** Requests received, by path (e.g. "/chapter/api/events"), counted as they arrive. */
    val hits = ConcurrentHashMap<String, Int>()
    /** Paths answered with an error page the app cannot read, as from a failing server behind a proxy (for tests). */
    @Volatile var failing: Regex? = null
    /** Paths answered only after a pause, as from a busy server (for tests). */
    @Volatile var slow: Regex? = null
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

    /** Starts on the given ports (0 = a free one). Returns once both servers listen. */
    fun start(httpPort: Int = 0, wsPort: Int = 0): StandInServer {
        uploadDir.mkdirs()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", httpPort), 0)
        server.createContext("/") { ex -> handle(ex) }
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "standin-http").apply { isDaemon = true } }
        server.start()
        http = server
        port = server.address.port
        socket = ChatSocket(InetSocketAddress("127.0.0.1", wsPort), store).also { it.startAndWait() }
        return this
    }

    fun stop() {
        http?.stop(0)
        socket?.stop(500)
    }

    // ---------------------------------------------------------------- transport
    private fun handle(ex: HttpExchange) {
        hits.merge(ex.requestURI.rawPath, 1, Int::plus)
        if (slow?.containsMatchIn(ex.requestURI.rawPath) == true) Thread.sleep(500)
        if (failing?.containsMatchIn(ex.requestURI.rawPath) == true) {
            ex.requestBody.readBytes()
            val page = "<html><body>Service unavailable</body></html>".toByteArray()
            ex.sendResponseHeaders(200, page.size.toLong())
            return ex.responseBody.use { it.write(page) }
        }
        val (status, body) = try {
            val raw = ex.requestURI.rawPath
            val (api, path) = when {
                raw.startsWith("/chapter/api/") -> "chapter" to raw.removePrefix("/chapter/api/")
                raw.startsWith("/owner/api/") -> "owner" to raw.removePrefix("/owner/api/")
                else -> "" to raw
            }
            val params = LinkedHashMap<String, String>()
            parseQuery(ex.requestURI.rawQuery, params)
            val bodyBytes = ex.requestBody.readBytes()
            val ctype = ex.requestHeaders.getFirst("Content-Type") ?: ""
            val parts = LinkedHashMap<String, Part>()
            if (ctype.startsWith("application/x-www-form-urlencoded")) parseQuery(String(bodyBytes, Charsets.UTF_8), params)
            if (ctype.startsWith("multipart/form-data")) {
                for (p in parseMultipart(bodyBytes, ctype)) {
                    if (p.fileName == null) params[p.name] = p.text else parts[p.name] = p
                }
            }
            val req = Req(ex.requestMethod, path, params, parts, ex.requestHeaders.getFirst("Authorization"))
            val out = synchronized(store) { route(api, req) }
            if (out == null) 404 to err(404, "No such endpoint: ${ex.requestMethod} $raw") else 200 to out
        } catch (e: Exception) {
            e.printStackTrace()
            500 to err(500, "Stand-in error: $e")
        }
        val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun parseQuery(q: String?, into: MutableMap<String, String>) {
        if (q.isNullOrEmpty()) return
        for (pair in q.split('&')) {
            if (pair.isEmpty()) continue
            val i = pair.indexOf('=')
            val k = URLDecoder.decode(if (i < 0) pair else pair.substring(0, i), "UTF-8")
            into[k] = if (i < 0) "" else URLDecoder.decode(pair.substring(i + 1), "UTF-8")
        }
    }

    /** multipart/form-data by hand: split on the boundary, headers, blank line, bytes. */
    private fun parseMultipart(body: ByteArray, ctype: String): List<Part> {
        val boundary = ctype.substringAfter("boundary=", "").trim().trim('"')
        if (boundary.isEmpty()) return emptyList()
        val s = String(body, Charsets.ISO_8859_1)           // one char per byte
        val out = ArrayList<Part>()
        for (chunk in s.split("--$boundary")) {
            if (chunk.isBlank() || chunk.startsWith("--")) continue
            val headEnd = chunk.indexOf("\r\n\r\n")
            if (headEnd < 0) continue
            val head = chunk.substring(0, headEnd)
            var data = chunk.substring(headEnd + 4)
            if (data.endsWith("\r\n")) data = data.dropLast(2)
            val disp = head.lines().firstOrNull { it.startsWith("Content-Disposition", true) } ?: continue
            val name = Regex("""\bname="([^"]*)"""").find(disp)?.groupValues?.get(1) ?: continue
            val fileName = Regex("""filename="([^"]*)"""").find(disp)?.groupValues?.get(1)
            out.add(Part(name, fileName, data.toByteArray(Charsets.ISO_8859_1)))
        }
        return out
    }

    // ---------------------------------------------------------------- answers
    private fun ok(data: JsonElement? = null, message: String? = null, code: Int = 200) = JsonObject().apply {
        addProperty("code", code); addProperty("status", true)
        if (message != null) addProperty("message", message)
        if (data != null) add("data", data)
    }

    private fun ok(data: String, code: Int = 200) = JsonObject().apply {
        addProperty("code", code); addProperty("status", true); addProperty("data", data)
    }

    private fun err(code: Int, message: String) = JsonObject().apply {
        addProperty("code", code); addProperty("status", false); addProperty("message", message)
    }

    private fun unauthenticated() = err(401, "Unauthenticated.")

    private fun obj(vararg kv: Pair<String, Any?>) = JsonObject().apply {
        for ((k, v) in kv) when (v) {
            null -> add(k, JsonNull.INSTANCE)
            is JsonElement -> add(k, v)
            is Number -> addProperty(k, v)
            is Boolean -> addProperty(k, v)
            else -> addProperty(k, v.toString())
        }
    }

    private fun arr(items: List<JsonObject>) = JsonArray().apply { items.forEach { add(it) } }

    /**
     * {"current_page","per_page","total","last_page","data":[...],"next_page_url"}: limit/page 1-based,
     * next_page_url on every page but the last. No limit = everything on one page.
     */
    private fun paged(items: List<JsonObject>, req: Req, api: String): JsonObject {
        val total = items.size
        val limit = req.p("limit").toIntOrNull()?.takeIf { it > 0 } ?: maxOf(total, 1)
        val page = req.p("page").toIntOrNull()?.takeIf { it > 0 } ?: 1
        val from = minOf((page - 1).toLong() * limit, total.toLong()).toInt()
        val to = minOf(from + limit, total)
        val base = if (api == "owner") ownerUrl else apiUrl
        val next = if (to < total) "$base${req.path}?page=${page + 1}&limit=$limit" else null
        return obj(
            "current_page" to page, "per_page" to limit, "total" to total,
            "last_page" to maxOf(1, (total + limit - 1) / limit),
            "data" to arr(items.subList(from, to)), "next_page_url" to next
        )
    }

    /** search = case-insensitive substring of name (or title). */
    private fun searched(items: List<JsonObject>, req: Req): List<JsonObject> {
        val q = req.p("search")
        if (q.isEmpty()) return items
        return items.filter { str(it, "name").contains(q, true) || str(it, "title").contains(q, true) }
    }

    private fun pagedList(name: String, req: Req, api: String = "chapter", filter: (JsonObject) -> Boolean = { true }) =
        ok(paged(searched(store.list(name).filter(filter), req), req, api))

    private fun detail(name: String, id: String, what: String): JsonObject {
        val row = store.byId(name, id) ?: return err(404, "$what not found.")
        return ok(row)
    }

    private fun saveUpload(part: Part, prefix: String, memberId: Int): String {
        val original = (part.fileName ?: "").substringAfterLast('/').substringAfterLast('\\')
        val safe = original.replace(Regex("[^A-Za-z0-9._-]"), "_").ifEmpty { "file.jpg" }
        val stored = "${prefix}_${System.currentTimeMillis()}_$safe"
        File(uploadDir, stored).writeBytes(part.bytes)
        store.uploads.add(UploadedFile(part.name, stored, original, part.bytes.size, memberId))
        return stored
    }

    // ---------------------------------------------------------------- events
    private fun eventDate(e: JsonObject): LocalDate = LocalDate.now().plusDays(int(e, "days_from_today").toLong())

    /** EventList / EventDetail shape: the stored row with date computed, attendees_cnt and whether [me] attends. */
    private fun eventJson(e: JsonObject, me: Int): JsonObject {
        val o = e.deepCopy()
        val attendees = ids(e, "attendee_ids")
        o.remove("days_from_today"); o.remove("attendee_ids")
        o.addProperty("date", eventDate(e).toString())
        o.addProperty("attendees_cnt", attendees.size)
        o.addProperty("attendees", attendees.contains(me))
        return o
    }

    private fun setAttendees(e: JsonObject, list: List<Int>) {
        e.add("attendee_ids", JsonArray().apply { list.forEach { add(it) } })
    }

    // ---------------------------------------------------------------- router
    /** Endpoints that carry no Authorization header in ApiServiceInterface. */
    private val open = setOf(
        "chapter login", "chapter register-guest", "chapter guest-message/list", "chapter guest-message",
        "chapter guest-users/list", "chapter contact/store", "chapter user-contact/store", "owner configuration"
    )

    private fun route(api: String, req: Req): JsonObject? {
        val key = "$api ${req.path}"
        if (key !in open && api != "") {
            val header = req.authHeader ?: return unauthenticated()
            if (!header.startsWith("Bearer ")) return unauthenticated()
            req.member = store.memberByToken(header.removePrefix("Bearer ").trim()) ?: return unauthenticated()
        }
        return when (key) {
            // ---- sign-in, profile, account
            "chapter login" -> {
                val token = store.login(req.p("email"), req.params["password"] ?: "", req.p("device_token"),
                    req.p("device_type"), req.p("device_id"))
                    ?: return err(401, "These credentials do not match our records.")
                val user = store.userJson(store.memberByToken(token)!!)
                JsonObject().apply {
                    addProperty("code", 200); addProperty("status", true); addProperty("message", "Login successful")
                    add("data", obj("token" to token, "user" to user))
                }
            }
            "chapter logout" -> {
                store.logout(req.authHeader!!.removePrefix("Bearer ").trim())
                ok(message = "Logged out successfully.")
            }
            "chapter delete_request" -> {
                store.deleteRequests.add(obj("member_id" to req.me, "delete_request" to req.p("delete_request").ifEmpty { "1" },
                    "created_at" to Store.now()))
                ok(message = "Your account delete request has been sent to the admin.")
            }
            "chapter user/get" -> {
                val id = req.p("id")
                if (id.isEmpty() || id == req.me.toString()) ok(store.userJson(req.member!!))
                else {
                    val other = id.toIntOrNull()?.let { store.member(it) } ?: return err(404, "User not found.")
                    ok(store.userJson(other))
                }
            }
            "chapter user/update" -> {
                val m = req.member!!
                if (req.params.containsKey("name") && req.p("name").isEmpty()) return err(422, "The name field is required.")
                for (f in listOf("name", "dob", "alpha_id", "mobile", "city", "state", "website", "description",
                    "job_title", "place_of_employment", "university_college_attended")) {
                    if (req.params.containsKey(f)) m.addProperty(f, req.p(f))
                }
                req.parts["profile_image"]?.let { m.addProperty("profile_image", saveUpload(it, "profile${req.me}", req.me)) }
                m.addProperty("updated_at", Store.now())
                ok(store.userJson(m), "Profile updated successfully.")
            }

            // ---- chat (the socket writes into the same store)
            "chapter user/chat" -> {
                val posts = store.chats.filter { it.receiverId == 0 }.sortedByDescending { it.id }
                val list = if (req.p("type") == "attachment") posts.filter { it.attachment.isNotEmpty() }
                           else store.groupPosts()
                ok(paged(list.map { store.chatJson(it) }, req, api))
            }
            "chapter user/chat/reply" -> {
                val id = req.p("message_id").toIntOrNull()
                val post = store.chats.firstOrNull { it.id == id && it.receiverId == 0 && it.replyId == 0 }
                    ?: return err(404, "Message not found.")
                ok(obj("message" to store.chatJson(post), "reply" to paged(store.replies(post.id).map { store.chatJson(it) }, req, api)))
            }
            "chapter user/chat/receiver/reply/list" -> ok(paged(store.inbox(req.me).map { store.chatJson(it) }, req, api))
            "chapter user/chat/receiver/reply" -> {
                val other = req.p("receiver_id").toIntOrNull()?.let { store.member(it) } ?: return err(404, "User not found.")
                ok(paged(store.conversation(req.me, other.get("id").asInt).map { store.chatJson(it) }, req, api))
            }
            "chapter user/chat/upload-media" -> {
                val part = req.parts["media"] ?: return err(422, "The media field is required.")
                ok(obj("media" to saveUpload(part, "chat${req.me}", req.me)), "Media uploaded.")
            }
            "chapter user/chat/reply/read" -> {
                val sender = req.p("sender_id").toIntOrNull() ?: return err(422, "The sender id field is required.")
                val n = store.markRead(req.me, sender)
                ok(obj("updated" to n), "Messages marked as read.")
            }

            // ---- events
            "chapter events" -> {
                val today = LocalDate.now()
                val all = store.list("events")
                val list = when (req.p("order_by")) {
                    "upcoming" -> all.filter { !eventDate(it).isBefore(today) }.sortedBy { eventDate(it) }
                    "past" -> all.filter { eventDate(it).isBefore(today) }.sortedByDescending { eventDate(it) }
                    else -> all.sortedBy { eventDate(it) }
                }
                ok(paged(searched(list, req).map { eventJson(it, req.me) }, req, api))
            }
            "chapter event" -> {
                val e = store.byId("events", req.p("event_id")) ?: return err(404, "Event not found.")
                ok(eventJson(e, req.me))
            }
            "chapter event/attendies" -> {
                val e = store.byId("events", req.p("event_id")) ?: return err(404, "Event not found.")
                val people = ids(e, "attendee_ids").mapNotNull { store.member(it) }.map {
                    obj("id" to it.get("id").asInt, "name" to str(it, "name"), "profile_image" to str(it, "profile_image"))
                }
                ok(paged(people, req, api))
            }
            "chapter event/attend" -> {
                val e = store.byId("events", req.p("event_id")) ?: return err(404, "Event not found.")
                val list = ids(e, "attendee_ids")
                if (list.contains(req.me)) ok(message = "You are already going to this event.", code = 201)
                else { list.add(req.me); setAttendees(e, list); ok(message = "You are going to this event.", code = 201) }
            }
            "chapter event/attended" -> {
                val e = store.byId("events", req.p("event_id"))
                    ?: return validation("The selected event id is invalid.")
                val done = store.checkIns.getOrPut(e.get("id").asInt) { HashSet() }
                if (!done.add(req.me)) return validation("You are already checked in for this event.")
                val list = ids(e, "attendee_ids")
                if (!list.contains(req.me)) { list.add(req.me); setAttendees(e, list) }
                ok(obj("message" to "You are checked in."), code = 201)
            }

            // ---- guest
            "chapter register-guest" -> {
                store.guests.add(obj("device_type" to req.p("device_type"), "device_token" to req.p("device_token"),
                    "device_id" to req.p("device_id"), "created_at" to Store.now()))
                ok(message = "Guest registered")
            }
            "chapter guest-message/list" -> pagedList("guest_messages", req)
            "chapter guest-message" -> detail("guest_messages", req.p("message_id"), "Message")
            "chapter guest-users/list" -> pagedList("guest_features", req)
            "chapter contact/store", "chapter user-contact/store" -> {
                for (f in listOf("name", "email", "phone", "message")) {
                    if (req.p(f).isEmpty()) return JsonObject().apply {
                        addProperty("code", 422); addProperty("status", false); addProperty("data", "The $f field is required.")
                    }
                }
                store.contactMessages.add(obj("endpoint" to req.path, "name" to req.p("name"), "email" to req.p("email"),
                    "phone" to req.p("phone"), "message" to req.p("message"), "created_at" to Store.now()))
                ok("Contact message received")
            }

            // ---- donations: the card charge stands for a billing service and never gets paid
            "chapter donations" -> pagedList("donations", req)
            "chapter donation-links" -> pagedList("donation_links", req)
            "chapter charge-donation" -> {
                store.charges.add(obj("member_id" to req.me, "nonce" to req.p("nonce"), "id" to req.p("id"), "paid" to false))
                JsonObject().apply {
                    addProperty("code", 402); addProperty("status", false)
                    add("error", obj("errorMessage" to "Your card was declined: payment not completed."))
                }
            }

            // ---- home lists and details
            "chapter getDirectories" -> pagedList("directories", req)
            "chapter getAlphaLinks" -> pagedList("alpha_links", req)
            "chapter documents" -> {
                val cat = req.p("category_id")
                pagedList("documents", req) { cat.isEmpty() || str(it, "document_category_id") == cat }
            }
            "chapter document/categories" -> pagedList("document_categories", req)
            "chapter document" -> detail("documents", req.p("id"), "Document")
            "chapter message/list" -> pagedList("message_alerts", req)
            "chapter message" -> detail("message_alerts", req.p("message_id"), "Message")
            "chapter news/list" -> pagedList("news", req)
            "chapter news" -> detail("news", req.p("id"), "News")
            "chapter configuration" -> ok(store.obj("configuration"))
            "chapter social" -> ok(arr(store.list("social_links")))

            // ---- owner API
            "owner configuration" -> ok(store.obj("owner_configuration"))
            "owner partner/list" -> pagedList("partners", req, api)
            "owner adds" -> ok(obj("data" to arr(store.list("adverts"))))
            else -> null
        }
    }

    private fun validation(message: String) = JsonObject().apply {
        addProperty("code", 422); addProperty("status", false)
        add("error", obj("errorMessage" to obj("message" to JsonArray().apply { add(message) })))
    }
}

/**
 * Runs the stand-in on its own: args (or -Dstandin.port / -Dstandin.wsPort) give the ports, 0 or none = free ones.
 *   mvn -B -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.seldaZa.standin.StandInServerKt
 */
fun main(args: Array<String>) {
    val httpPort = args.getOrNull(0)?.toIntOrNull() ?: System.getProperty("standin.port", "0").toInt()
    val wsPort = args.getOrNull(1)?.toIntOrNull() ?: System.getProperty("standin.wsPort", "0").toInt()
    val server = StandInServer().start(httpPort, wsPort)
    println("chapter api: ${server.apiUrl}  owner api: ${server.ownerUrl}  socket: ${server.socketUrl}")
    println("members: " + server.store.members.joinToString { "${Store.str(it, "email")} / ${Store.str(it, "password")} (token ${Store.str(it, "token")})" })
    System.out.flush()
    Thread.currentThread().join()
}
