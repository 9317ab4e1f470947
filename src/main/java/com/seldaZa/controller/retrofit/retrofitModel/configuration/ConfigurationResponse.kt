/*
 * Gson model for the app configuration answer, whose Data holds five text settings.
 */
package com.seldaZa.controller.retrofit.retrofitModel.configuration

import com.google.gson.annotations.SerializedName

data class ConfigurationResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("data") val data: Data? = null
)

/**
 * Each setting is a plain string under its own JSON key; a key left out of the answer leaves that
 * field at its null default.
 */
data class Data(
    @SerializedName("privacy_policy") val privacyPolicy: String? = null,
    @SerializedName("tnc") val tnc: String? = null,
    @SerializedName("voting") val voting: String? = null,
    @SerializedName("about") val about: String? = null,
    @SerializedName("torch") val torch: String? = null
)
