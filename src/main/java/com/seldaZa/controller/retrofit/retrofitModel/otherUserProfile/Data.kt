/*
 * Another member's profile as Gson decodes it.
 */
package com.seldaZa.controller.retrofit.retrofitModel.otherUserProfile

import com.google.gson.annotations.SerializedName

/**
 * Some Kotlin names differ from their keys: job reads job_title and university reads
 * university_college_attended; unlike User it has no role, status, alpha id or login and notify
 * flags, and its fields are read-only.
 */
data class Data(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("mobile") val mobile: String? = null,
    @SerializedName("dob") val dob: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("state") val state: String? = null,
    @SerializedName("website") val website: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("job_title") val job: String? = null,
    @SerializedName("place_of_employment") val placeOfEmployment: String? = null,
    @SerializedName("university_college_attended") val university: String? = null,
    @SerializedName("profile_image") val profileImage: String? = null,
    @SerializedName("lifetime_number") val lifetimeNumber: String? = null,
    @SerializedName("id_number") val idNumber: String? = null
)
