/*
 * One item of the guest home list, decoded by Gson, with name, description, image and creation
 * time, each null when missing.
 */
package com.seldaZa.controller.retrofit.retrofitModel.guest

import com.google.gson.annotations.SerializedName

data class GuestHomeModel(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("image") val image: String? = null,
    @SerializedName("created_at") val createdAt: String? = null
)
