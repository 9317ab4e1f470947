package com.seldaZa.model.chatModel

/**
 * One group post or reply as the chat screens show it; filled from the chat item (REST or socket).
 */
class GroupChatModel {
    var id: Int? = null
    var message: String? = null
    var messageId: String? = null
    var localMessageId: String? = null
    var attachment: String? = null
    var createdAt: String? = null
    var type: String? = null
    var senderId: Int? = null
    var receiverId: Int? = null
    var senderName: String? = null
    var receiverName: String? = null
    var senderImage: String? = null
    var receiverImage: String? = null
    var read: String? = null
    var replyCount: Int? = null
}
