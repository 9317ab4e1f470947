/*
 * Callback that receives a whole list of one-to-one ChatModel items.
 */
package com.seldaZa.controller.interfaces.homeListeners.chat.oneToOneChat

import com.seldaZa.model.chatModel.ChatModel

interface OneToOneListener {
    fun getOneToOneListener(list: ArrayList<ChatModel>)
}
