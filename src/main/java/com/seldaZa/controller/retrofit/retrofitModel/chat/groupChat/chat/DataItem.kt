package com.seldaZa.controller.retrofit.retrofitModel.chat.groupChat.chat

import com.google.gson.annotations.SerializedName

/**
 * One chat item (group post, reply or one-to-one message); the other chat responses reuse it.
 */
data class DataItem(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("message_id") val messageId: String? = null,
    @SerializedName("local_message_id") val localMessageId: String? = null,
    @SerializedName("attachment") val attachment: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("sender_id") val senderId: Int? = null,
    @SerializedName("receiver_id") val receiverId: Int? = null,
    @SerializedName("sender_name") val senderName: String? = null,
    @SerializedName("receiver_name") val receiverName: String? = null,
    @SerializedName("sender_image") val senderImage: String? = null,
    @SerializedName("receiver_image") val receiverImage: String? = null,
    @SerializedName("is_read") val isRead: String? = null,
    @SerializedName("reply_count") val replyCount: Int? = null
)
