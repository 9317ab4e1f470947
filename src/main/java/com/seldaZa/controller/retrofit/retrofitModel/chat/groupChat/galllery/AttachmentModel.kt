/*
 * One gallery attachment as Gson decodes it: the attachment string with its message, time, type
 * and sender; every field defaults to null, so a key absent from the JSON stays null.
 */
package com.seldaZa.controller.retrofit.retrofitModel.chat.groupChat.galllery

import com.google.gson.annotations.SerializedName

data class AttachmentModel(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("attachment") val attachment: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("sender_id") val senderId: Int? = null,
    @SerializedName("sender_name") val senderName: String? = null,
    @SerializedName("type") val type: String? = null
)
