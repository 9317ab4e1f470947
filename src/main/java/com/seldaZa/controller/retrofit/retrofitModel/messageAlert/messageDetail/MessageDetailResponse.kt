/*
 * Gson model for one message alert's detail; its Data has the same fields as a message list row,
 * with roles kept as one string and every field null when absent.
 */
package com.seldaZa.controller.retrofit.retrofitModel.messageAlert.messageDetail

import com.google.gson.annotations.SerializedName

data class MessageDetailResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("data") val data: Data? = null
)

data class Data(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("details") val details: String? = null,
    @SerializedName("image") val image: String? = null,
    @SerializedName("roles") val roles: String? = null,
    @SerializedName("created_at") val createdAt: String? = null
)
