/*
 * Gson model for the attend-event answer: code, status and a message string, each null when
 * absent.
 */
package com.seldaZa.controller.retrofit.retrofitModel.events.eventAttend

import com.google.gson.annotations.SerializedName

data class EventAttendResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("message") val message: String? = null
)
