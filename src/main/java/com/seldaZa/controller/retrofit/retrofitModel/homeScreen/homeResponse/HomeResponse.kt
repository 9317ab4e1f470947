/*
 * Gson model for the home screen answer, which returns a single member record under data rather
 * than a list; the fields mirror User but are read-only.
 */
package com.seldaZa.controller.retrofit.retrofitModel.homeScreen.homeResponse

import com.google.gson.annotations.SerializedName

/**
 * status is the call's Boolean result and code the numeric code from the body; both stay null when
 * their keys are missing.
 */
data class HomeResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("data") val data: Data? = null
)

/**
 * Field names match User's except isLogin and isNotify, which User calls login and notify; all
 * values, including dob and those two flags, arrive as strings, and this status is a string field
 * separate from the response's Boolean status.
 */
data class Data(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("mobile") val mobile: String? = null,
    @SerializedName("dob") val dob: String? = null,
    @SerializedName("role") val role: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("state") val state: String? = null,
    @SerializedName("website") val website: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("profile_image") val profileImage: String? = null,
    @SerializedName("lifetime_number") val lifetimeNumber: String? = null,
    @SerializedName("id_number") val idNumber: String? = null,
    @SerializedName("job_title") val jobTitle: String? = null,
    @SerializedName("place_of_employment") val placeOfEmployment: String? = null,
    @SerializedName("university_college_attended") val universityCollegeAttended: String? = null,
    @SerializedName("alpha_id") val alphaId: String? = null,
    @SerializedName("is_login") val isLogin: String? = null,
    @SerializedName("is_notify") val isNotify: String? = null,
    @SerializedName("email_verified_at") val emailVerifiedAt: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null
)
