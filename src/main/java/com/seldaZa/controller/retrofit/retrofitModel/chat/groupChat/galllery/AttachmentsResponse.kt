/*
 * Gson wrapper for the gallery answer; code and status sit beside a Data holder whose inner data
 * list carries the AttachmentModel rows.
 */
package com.seldaZa.controller.retrofit.retrofitModel.chat.groupChat.galllery

import com.google.gson.annotations.SerializedName

data class AttachmentsResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("data") val data: Data? = null
)

data class Data(
    @SerializedName("data") val data: ArrayList<AttachmentModel>? = null
)
