/*
 * Callback that receives a list of GroupChatModel items in one call.
 */
package com.seldaZa.controller.interfaces.homeListeners.chat.groupChat

import com.seldaZa.model.chatModel.GroupChatModel

interface GetGroupChatListener {
    fun getGroupChatListener(dataList: ArrayList<GroupChatModel>)
}
