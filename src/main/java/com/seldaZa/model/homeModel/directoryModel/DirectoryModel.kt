/*
 * Carries one directory entry between screens by writing its fields into a Parcel and reading them
 * back through CREATOR. The Parcel constructor must read the fields in exactly the order
 * writeToParcel writes them. The nullable id travels through writeValue so that a null survives,
 * and writeString passes null strings through.
 */
package com.seldaZa.model.homeModel.directoryModel

import android.os.Parcel
import android.os.Parcelable

/**
 * A directory entry; passed to DirectoryDetailActivity as the "model" extra.
 */
class DirectoryModel() : Parcelable {
    var id: Int? = null
    var name: String? = null
    var description: String? = null
    var dob: String? = null
    var email: String? = null
    var image: String? = null
    var location: String? = null
    var phone: String? = null
    var website: String? = null
    var website_pre: String? = null
    var city: String? = null
    var state: String? = null

    /** The linked member's user id as text (JSON is_exist); compared with User.id and used as chat target. */
    var is_exist: String? = null

    var place_of_employment: String? = null
    var university_college_attended: String? = null
    var job_title: String? = null
    var createdAt: String? = null
    var updatedAt: String? = null

    /**
     * The field order here mirrors writeToParcel. A new field must be added at the same position
     * in both, or every later field shifts into the wrong property.
     */
    constructor(parcel: Parcel) : this() {
        // readValue gives back null for a null written by writeValue, and the safe cast keeps a
        // missing id null instead of throwing.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        description = parcel.readString()
        dob = parcel.readString()
        email = parcel.readString()
        image = parcel.readString()
        location = parcel.readString()
        phone = parcel.readString()
        website = parcel.readString()
        website_pre = parcel.readString()
        city = parcel.readString()
        state = parcel.readString()
        is_exist = parcel.readString()
        place_of_employment = parcel.readString()
        university_college_attended = parcel.readString()
        job_title = parcel.readString()
        createdAt = parcel.readString()
        updatedAt = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(dob)
        parcel.writeString(email)
        parcel.writeString(image)
        parcel.writeString(location)
        parcel.writeString(phone)
        parcel.writeString(website)
        parcel.writeString(website_pre)
        parcel.writeString(city)
        parcel.writeString(state)
        parcel.writeString(is_exist)
        parcel.writeString(place_of_employment)
        parcel.writeString(university_college_attended)
        parcel.writeString(job_title)
        parcel.writeString(createdAt)
        parcel.writeString(updatedAt)
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DirectoryModel> = object : Parcelable.Creator<DirectoryModel> {
            override fun createFromParcel(parcel: Parcel): DirectoryModel {
                return DirectoryModel(parcel)
            }

            override fun newArray(size: Int): Array<DirectoryModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
