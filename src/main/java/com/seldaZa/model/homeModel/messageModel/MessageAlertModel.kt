/*
 * Moves one message alert between screens as a Parcel. The nullable id travels through writeValue
 * and readValue so a null survives, and the five strings pass through writeString. The constructor
 * reads in exactly the order writeToParcel writes: id, name, details, image, roles, createdAt. A
 * new field needs the same position in both.
 */
package com.seldaZa.model.homeModel.messageModel

import android.os.Parcel
import android.os.Parcelable

/**
 * A message alert; passed to the detail screens as the "model" extra.
 */
class MessageAlertModel() : Parcelable {
    var id: Int? = null
    var name: String? = null
    var details: String? = null
    var image: String? = null
    var roles: String? = null
    var createdAt: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        details = parcel.readString()
        image = parcel.readString()
        roles = parcel.readString()
        createdAt = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(details)
        parcel.writeString(image)
        parcel.writeString(roles)
        parcel.writeString(createdAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageAlertModel> = object : Parcelable.Creator<MessageAlertModel> {
            override fun createFromParcel(parcel: Parcel): MessageAlertModel {
                return MessageAlertModel(parcel)
            }

            override fun newArray(size: Int): Array<MessageAlertModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
