/*
 * Gson model for the donationNew list, whose rows carry a link string in place of the account id
 * and price found in PaymentResponse rows; rows may be null.
 */
package com.seldaZa.controller.retrofit.retrofitModel.payment.donationNew

import com.google.gson.annotations.SerializedName

data class DonationNewResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("data") val data: Data? = null
)

data class Data(
    @SerializedName("data") val data: ArrayList<DataItem?>? = null
)

data class DataItem(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("link") val link: String? = null
)
