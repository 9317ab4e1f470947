/*
 * Gson model for a single document fetched by id; unlike the list rows, its fields sit directly
 * under the data key and also include a type string.
 */
package com.seldaZa.controller.retrofit.retrofitModel.documents.documentById

import com.google.gson.annotations.SerializedName

data class DocumentIdResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("data") val data: Data? = null
)

data class Data(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("file") val file: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("document_category_id") val documentCategoryId: Int? = null,
    @SerializedName("created_at") val createdAt: String? = null
)
