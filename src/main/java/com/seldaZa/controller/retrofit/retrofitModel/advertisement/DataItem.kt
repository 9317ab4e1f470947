/*
 * One advertisement entry as Gson reads it; id, image and url each stay null when their key is
 * absent.
 */
package com.seldaZa.controller.retrofit.retrofitModel.advertisement

import com.google.gson.annotations.SerializedName

data class DataItem(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("image") val image: String? = null,
    @SerializedName("url") val url: String? = null
)
