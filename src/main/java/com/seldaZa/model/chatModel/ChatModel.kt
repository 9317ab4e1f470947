package com.seldaZa.model.chatModel

/**
 * One one-to-one message (or the latest message of a conversation in the recent list).
 */
class ChatModel : ChatItem()
