/*
 * Gson model for a page of events; Data holds EventList rows typed as non-null entries, plus the
 * next page URL, each null when its key is missing.
 */
package com.seldaZa.controller.retrofit.retrofitModel.events.event

import com.google.gson.annotations.SerializedName

data class EventListResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("data") val data: Data? = null
)

data class Data(
    @SerializedName("data") val data: ArrayList<EventList>? = null,
    @SerializedName("next_page_url") val nextPageUrl: String? = null
)
