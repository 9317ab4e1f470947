package com.seldaZa.model.chatModel

/**
 * The fields of one chat item (REST or socket) that a group post, a reply and a one-to-one message share.
 */
open class ChatItem {
    /**
     * Every field is null until filled. Items read from the socket get 0 or "" instead of null.
     */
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

    /** The read flag ("0"/"1", JSON is_read). */
    var isRead: String? = null

    var replyCount: Int? = null
}
