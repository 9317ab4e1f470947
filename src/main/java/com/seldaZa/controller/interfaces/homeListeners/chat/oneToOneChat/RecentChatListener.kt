/*
 * Callback that receives a list of ChatModel items for recent chats.
 */
package com.seldaZa.controller.interfaces.homeListeners.chat.oneToOneChat

import com.seldaZa.model.chatModel.ChatModel

interface RecentChatListener {
    fun getRecentChatList(mArraylist: ArrayList<ChatModel>)
}
