/*
 * Gson shape of the social links reply; code, status or data is null when the JSON lacks it.
 */
package com.seldaZa.controller.retrofit.retrofitModel.socialLinks

import com.google.gson.annotations.SerializedName

data class SocialLinksResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("data") val data: ArrayList<DataItem>? = null
)
