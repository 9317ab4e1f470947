/*
 * Gson model for the guest token answer, holding code, status and a message string only.
 */
package com.seldaZa.controller.retrofit.retrofitModel.guest.guestToken

import com.google.gson.annotations.SerializedName

data class GuestTokenResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("message") val message: String? = null
)
