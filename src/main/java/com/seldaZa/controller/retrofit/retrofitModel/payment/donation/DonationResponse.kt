/*
 * Gson model for the donation answer: Data carries one scalar string, and error holds errorMessage
 * as a plain string, not the nested list form used by EventAttendedResponse.
 */
package com.seldaZa.controller.retrofit.retrofitModel.payment.donation

import com.google.gson.annotations.SerializedName

data class DonationResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("data") val data: Data? = null,
    @SerializedName("error") val error: Error? = null
)

data class Data(
    @SerializedName("scalar") val scalar: String? = null
)

data class Error(
    @SerializedName("errorMessage") val errorMessage: String? = null
)
