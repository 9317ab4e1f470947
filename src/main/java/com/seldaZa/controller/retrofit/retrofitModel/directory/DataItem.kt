/*
 * One directory member as Gson decodes it, with contact, place and career details; every field is
 * nullable with a null default, so absent keys stay null.
 */
package com.seldaZa.controller.retrofit.retrofitModel.directory

import com.google.gson.annotations.SerializedName

/**
 * isExist is a string rather than a Boolean, and three fields keep snake_case names matching their
 * JSON keys, so code reading them uses place_of_employment, university_college_attended and
 * job_title.
 */
data class DataItem(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("dob") val dob: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("image") val image: String? = null,
    @SerializedName("location") val location: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("website") val website: String? = null,
    @SerializedName("website_pre") val websitePre: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("state") val state: String? = null,
    @SerializedName("is_exist") val isExist: String? = null,
    @SerializedName("place_of_employment") val place_of_employment: String? = null,
    @SerializedName("university_college_attended") val university_college_attended: String? = null,
    @SerializedName("job_title") val job_title: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null
)
