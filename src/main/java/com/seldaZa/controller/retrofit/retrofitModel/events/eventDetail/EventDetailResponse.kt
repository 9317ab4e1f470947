package com.seldaZa.controller.retrofit.retrofitModel.events.eventDetail

import com.google.gson.annotations.SerializedName

/**
 * data is non-null (EventServices hands it to a listener that takes Any); a missing key leaves the
 * empty default.
 */
data class EventDetailResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("data") val data: EventDetail = EventDetail(),
    @SerializedName("message") val message: String? = null
)
