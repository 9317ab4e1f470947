/*
 * Gson model for a page of documents: the response wraps Data, which holds nullable DataItem rows
 * and the next page URL.
 */
package com.seldaZa.controller.retrofit.retrofitModel.documents

import com.google.gson.annotations.SerializedName

data class DocumentListResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("data") val data: Data? = null
)

data class Data(
    @SerializedName("data") val data: ArrayList<DataItem?>? = null,
    @SerializedName("next_page_url") val nextPageUrl: String? = null
)

/**
 * A document row; file holds the stored file string and documentCategoryId its category number,
 * both null when absent.
 */
data class DataItem(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("file") val file: String? = null,
    @SerializedName("document_category_id") val documentCategoryId: Int? = null,
    @SerializedName("created_at") val createdAt: String? = null
)
