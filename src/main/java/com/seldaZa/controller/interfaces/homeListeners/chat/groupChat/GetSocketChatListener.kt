/*
 * Callback that receives a single GroupChatModel on each call.
 */
package com.seldaZa.controller.interfaces.homeListeners.chat.groupChat

import com.seldaZa.model.chatModel.GroupChatModel

interface GetSocketChatListener {
    fun getSocketChatListener(groupChatModel: GroupChatModel)
}
