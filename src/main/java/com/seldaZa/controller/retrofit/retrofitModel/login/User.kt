/*
 * A plain class, not a data class, so it has no generated equals, hashCode or copy; Gson fills
 * each nullable var from its JSON key, any key left out stays null, and every field can be changed
 * afterwards.
 */
package com.seldaZa.controller.retrofit.retrofitModel.login

import com.google.gson.annotations.SerializedName

/**
 * The signed-in member (login answer, user/get, user/update); PrefData stores it as JSON.
 */
class User {
    @SerializedName("id")
    var id: Int? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("email")
    var email: String? = null
    @SerializedName("mobile")
    var mobile: String? = null
    @SerializedName("dob")
    var dob: String? = null
    @SerializedName("role")
    var role: String? = null
    /**
     * status is a string here, separate from the Boolean status of the response wrappers.
     */
    @SerializedName("status")
    var status: String? = null
    @SerializedName("city")
    var city: String? = null
    @SerializedName("state")
    var state: String? = null
    @SerializedName("website")
    var website: String? = null
    @SerializedName("description")
    var description: String? = null
    @SerializedName("profile_image")
    var profileImage: String? = null
    @SerializedName("lifetime_number")
    var lifetimeNumber: String? = null
    @SerializedName("id_number")
    var idNumber: String? = null
    @SerializedName("job_title")
    var jobTitle: String? = null
    @SerializedName("place_of_employment")
    var placeOfEmployment: String? = null
    @SerializedName("university_college_attended")
    var universityCollegeAttended: String? = null
    @SerializedName("alpha_id")
    var alphaId: String? = null
    /**
     * The Kotlin name is login though the JSON key is is_login; the value is a string, not a
     * Boolean.
     */
    @SerializedName("is_login")
    var login: String? = null
    /**
     * Named notify for the is_notify key, and likewise held as a string.
     */
    @SerializedName("is_notify")
    var notify: String? = null
    @SerializedName("email_verified_at")
    var emailVerifiedAt: String? = null
    @SerializedName("created_at")
    var createdAt: String? = null
    @SerializedName("updated_at")
    var updatedAt: String? = null
}
