/*
 * Gson model for the owner configuration answer; its Data carries only the helpline string, null
 * when the server leaves it out.
 */
package com.seldaZa.controller.retrofit.retrofitModel.configuration.ownerConfiguration

import com.google.gson.annotations.SerializedName

data class OwnerConfigurationResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("data") val data: Data? = null
)

data class Data(
    @SerializedName("helpline") val helpline: String? = null
)
