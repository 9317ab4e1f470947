/*
 * Gson model for the mark-read answer, holding only the code and the status flag.
 */
package com.seldaZa.controller.retrofit.retrofitModel.chat.oneToOneChat.markRead

import com.google.gson.annotations.SerializedName

data class MarkReadResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null
)
