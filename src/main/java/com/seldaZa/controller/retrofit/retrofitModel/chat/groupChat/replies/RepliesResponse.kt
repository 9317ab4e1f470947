/*
 * Gson model for a reply thread: Data pairs the parent message with a Reply holder whose list
 * carries the replies, both built from the shared chat DataItem, and reply entries may be null.
 */
package com.seldaZa.controller.retrofit.retrofitModel.chat.groupChat.replies

import com.google.gson.annotations.SerializedName
import com.seldaZa.controller.retrofit.retrofitModel.chat.groupChat.chat.DataItem

data class RepliesResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("data") val data: Data? = null
)

data class Data(
    @SerializedName("message") val message: DataItem? = null,
    @SerializedName("reply") val reply: Reply? = null
)

data class Reply(
    @SerializedName("data") val data: ArrayList<DataItem?>? = null
)
