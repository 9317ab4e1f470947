/*
 * Gson model for a media upload answer; Data carries the single media string the server returns,
 * null when missing.
 */
package com.seldaZa.controller.retrofit.retrofitModel.chat.uploadMedia

import com.google.gson.annotations.SerializedName

data class UploadMediaResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("data") val data: Data? = null
)

data class Data(
    @SerializedName("media") val media: String? = null
)
