/*
 * Gson model for the login answer: besides code, status and message, Data carries the token string
 * and the User record.
 */
package com.seldaZa.controller.retrofit.retrofitModel.login

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("data") val data: Data? = null
)

data class Data(
    @SerializedName("token") val token: String? = null,
    @SerializedName("user") val user: User? = null
)
