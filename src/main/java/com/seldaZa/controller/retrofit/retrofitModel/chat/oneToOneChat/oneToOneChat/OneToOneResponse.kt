/*
 * Gson model for one conversation's messages; the nested data list holds shared chat DataItem
 * rows, which may be null, and code and status stay null when absent.
 */
package com.seldaZa.controller.retrofit.retrofitModel.chat.oneToOneChat.oneToOneChat

import com.google.gson.annotations.SerializedName
import com.seldaZa.controller.retrofit.retrofitModel.chat.groupChat.chat.DataItem

data class OneToOneResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("data") val data: Data? = null
)

data class Data(
    @SerializedName("data") val data: ArrayList<DataItem?>? = null
)
