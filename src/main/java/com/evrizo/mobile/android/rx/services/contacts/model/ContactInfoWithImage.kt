/*
 * Pairs a contact with an optional bitmap so both travel through one Parcel. The contact's fields
 * are written first and the bitmap second, and Creator reads them back in that order.
 */
package com.evrizo.mobile.android.rx.services.contacts.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

data class ContactInfoWithImage(
    val contactDTO: ContactDTO,
    var bitmap: Bitmap?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        contactDTO.writeToParcel(parcel, flags)
        // A null bitmap is written as a null Parcelable and read back as null.
        parcel.writeParcelable(bitmap, flags)
    }

    class Creator : Parcelable.Creator<ContactInfoWithImage> {
        override fun createFromParcel(parcel: Parcel): ContactInfoWithImage {
            return ContactInfoWithImage(
                ContactDTO.CREATOR.createFromParcel(
                    parcel
                ),
                parcel.readParcelable(ContactInfoWithImage::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<ContactInfoWithImage?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactInfoWithImage> = Creator()
    }
}
