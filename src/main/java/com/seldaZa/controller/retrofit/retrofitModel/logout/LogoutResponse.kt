/*
 * Gson model for the logout answer, carrying only code, status and a message string.
 */
package com.seldaZa.controller.retrofit.retrofitModel.logout

import com.google.gson.annotations.SerializedName

data class LogoutResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("message") val message: String? = null
)
