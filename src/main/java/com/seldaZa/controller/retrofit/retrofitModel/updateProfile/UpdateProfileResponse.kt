/*
 * Gson shape of the update-profile reply: code, status, message and the updated User, each left
 * null when the JSON lacks it.
 */
package com.seldaZa.controller.retrofit.retrofitModel.updateProfile

import com.google.gson.annotations.SerializedName
import com.seldaZa.controller.retrofit.retrofitModel.login.User

data class UpdateProfileResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("data") val data: User? = null
)
