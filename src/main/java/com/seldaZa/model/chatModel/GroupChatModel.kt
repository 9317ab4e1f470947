package com.seldaZa.model.chatModel

/**
 * One group post or reply as the chat screens show it; filled from the chat item (REST or socket).
 */
class GroupChatModel : ChatItem()
