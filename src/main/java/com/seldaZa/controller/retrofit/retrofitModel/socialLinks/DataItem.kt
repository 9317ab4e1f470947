/*
 * One social link as Gson reads it: id, name, link string and image, each null when absent.
 */
package com.seldaZa.controller.retrofit.retrofitModel.socialLinks

import com.google.gson.annotations.SerializedName

data class DataItem(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("link") val link: String? = null,
    @SerializedName("image") val image: String? = null
)
