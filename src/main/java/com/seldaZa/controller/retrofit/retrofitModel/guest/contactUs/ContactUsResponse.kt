/*
 * Gson model for the contact-us answer, where data is a plain string rather than an object.
 */
package com.seldaZa.controller.retrofit.retrofitModel.guest.contactUs

import com.google.gson.annotations.SerializedName

data class ContactUsResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("data") val data: String? = null
)
