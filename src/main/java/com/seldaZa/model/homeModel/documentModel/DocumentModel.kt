/*
 * Moves one document or category between screens as a Parcel. id and documentCategoryId are
 * nullable Ints that travel through writeValue and readValue, so null survives; the other fields
 * are strings. The constructor reads in exactly the order writeToParcel writes: id, name, file,
 * documentCategoryId, createdAt.
 */
package com.seldaZa.model.homeModel.documentModel

import android.os.Parcel
import android.os.Parcelable

/**
 * A document or a document category (the two lists share this shape); passed on as the "model"
 * extra.
 */
class DocumentModel() : Parcelable {
    var id: Int? = null
    var name: String? = null
    var file: String? = null
    var documentCategoryId: Int? = null
    var createdAt: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        file = parcel.readString()
        documentCategoryId = parcel.readValue(Int::class.java.classLoader) as? Int
        createdAt = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(file)
        parcel.writeValue(documentCategoryId)
        parcel.writeString(createdAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocumentModel> = object : Parcelable.Creator<DocumentModel> {
            override fun createFromParcel(parcel: Parcel): DocumentModel {
                return DocumentModel(parcel)
            }

            override fun newArray(size: Int): Array<DocumentModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
