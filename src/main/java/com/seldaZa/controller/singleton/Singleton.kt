package com.seldaZa.controller.singleton

import com.seldaZa.controller.retrofit.retrofitClientUtils.ApiUtils
import java.net.URI

/**
 * Holds the one chat socket of the app. connect() opens it (HomeActivity does so for a signed-in
 * member); a chat screen that asks for it, or sends on it, opens it too if that has not happened.
 */
object Singleton {

    /**
     * Stays set once assigned, even after the socket closes or fails to open. connect() then never
     * builds a new one.
     */
    private var mWebSocketClient: ChatWebSocketClient? = null

    fun getWebSocketClass(): ChatWebSocketClient? {
        connect()
        return mWebSocketClient
    }

    /**
     * Opens the socket once; later calls do nothing.
     */
    @Synchronized
    fun connect() {
        if (mWebSocketClient != null) return
        // If building the URI or the client throws, the field stays null and the next call tries
        // again.
        try {
            val client = ChatWebSocketClient(URI(ApiUtils.SINGELTON_WEBSOCKET_URL))
            mWebSocketClient = client
            client.connect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the JSON text of a chat message; it waits in a queue until the socket is open.
     */
    fun sendMessage(json: String) {
        // The client is null only when creating it failed; the text is then dropped.
        getWebSocketClass()?.sendMessage(json)
    }
}
