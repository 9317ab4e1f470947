/*
 * Callback that receives a single one-to-one ChatModel on each call.
 */
package com.seldaZa.controller.interfaces.homeListeners.chat.oneToOneChat

import com.seldaZa.model.chatModel.ChatModel

interface GetSocketOneToOneListener {
    fun getSocketOneToOneListener(chatModel: ChatModel)
}
