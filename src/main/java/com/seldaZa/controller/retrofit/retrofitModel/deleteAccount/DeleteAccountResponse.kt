package com.seldaZa.controller.retrofit.retrofitModel.deleteAccount

import com.google.gson.annotations.SerializedName

/**
 * status is a plain Boolean because DeleteAccountDialouge tests it without a null check; a missing
 * key leaves it false.
 */
data class DeleteAccountResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean = false,
    @SerializedName("message") val message: String? = null
)
