/*
 * Gson wrapper for the other-member profile answer, pairing code, status and message with the
 * profile Data.
 */
package com.seldaZa.controller.retrofit.retrofitModel.otherUserProfile

import com.google.gson.annotations.SerializedName

data class OtherUserProfileResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("data") val data: Data? = null
)
