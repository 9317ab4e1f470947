/*
 * Gson model for a page of guest home items; Data holds GuestHomeModel rows and the next page URL
 * as the server sends it.
 */
package com.seldaZa.controller.retrofit.retrofitModel.guest

import com.google.gson.annotations.SerializedName

data class GuestResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("data") val data: Data? = null
)

data class Data(
    @SerializedName("data") val data: ArrayList<GuestHomeModel>? = null,
    @SerializedName("next_page_url") val nextPageUrl: String? = null
)
