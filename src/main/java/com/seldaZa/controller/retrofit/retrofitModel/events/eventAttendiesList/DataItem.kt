/*
 * One event attendee as Gson reads it: id, name and profile image string.
 */
package com.seldaZa.controller.retrofit.retrofitModel.events.eventAttendiesList

import com.google.gson.annotations.SerializedName

data class DataItem(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("profile_image") val profileImage: String? = null
)
