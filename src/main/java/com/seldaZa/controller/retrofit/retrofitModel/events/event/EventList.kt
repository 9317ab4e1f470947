/*
 * One event row in the event list, decoded by Gson.
 */
package com.seldaZa.controller.retrofit.retrofitModel.events.event

import com.google.gson.annotations.SerializedName

/**
 * attendeesCnt is a var, so the count can be changed on the object after decoding; every other
 * field is read-only.
 */
data class EventList(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("image") val image: String? = null,
    @SerializedName("date") val date: String? = null,
    @SerializedName("from_time") val fromTime: String? = null,
    @SerializedName("to_time") val toTime: String? = null,
    @SerializedName("attendees_cnt") var attendeesCnt: Int? = null
)
