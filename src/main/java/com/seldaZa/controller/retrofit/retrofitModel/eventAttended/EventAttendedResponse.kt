/*
 * Gson model for the event attended answer: Data carries a single message string, while error
 * nests an ErrorMessage whose message is a list of strings, so the two message fields differ in
 * type.
 */
package com.seldaZa.controller.retrofit.retrofitModel.eventAttended

import com.google.gson.annotations.SerializedName

data class EventAttendedResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("data") val data: Data? = null,
    @SerializedName("error") val error: Error? = null
)

data class Data(
    @SerializedName("message") val message: String? = null
)

data class Error(
    @SerializedName("errorMessage") val errorMessage: ErrorMessage? = null
)

data class ErrorMessage(
    @SerializedName("message") val message: ArrayList<String>? = null
)
