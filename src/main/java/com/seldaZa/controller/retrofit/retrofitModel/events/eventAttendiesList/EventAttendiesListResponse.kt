/*
 * Gson model for an event's attendee list; Data wraps the DataItem rows and has no next page URL.
 */
package com.seldaZa.controller.retrofit.retrofitModel.events.eventAttendiesList

import com.google.gson.annotations.SerializedName

data class EventAttendiesListResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("data") val data: Data? = null
)

data class Data(
    @SerializedName("data") val data: ArrayList<DataItem>? = null
)
