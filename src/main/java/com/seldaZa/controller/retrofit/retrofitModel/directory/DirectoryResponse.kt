/*
 * Gson model for one page of the directory; Data holds member rows, which may be null, and
 * nextPageUrl as the server sends it.
 */
package com.seldaZa.controller.retrofit.retrofitModel.directory

import com.google.gson.annotations.SerializedName

data class DirectoryResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("data") val data: Data? = null
)

data class Data(
    @SerializedName("data") val data: ArrayList<DataItem?>? = null,
    @SerializedName("next_page_url") val nextPageUrl: String? = null
)
