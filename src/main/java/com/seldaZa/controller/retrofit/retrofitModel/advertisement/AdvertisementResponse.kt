/*
 * Gson model for the advertisement list answer: code and status sit beside a Data holder whose
 * inner list carries the DataItem entries.
 */
package com.seldaZa.controller.retrofit.retrofitModel.advertisement

import com.google.gson.annotations.SerializedName

data class AdvertisementResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("data") val data: Data? = null
)

data class Data(
    @SerializedName("data") val data: ArrayList<DataItem>? = null
)
