/*
 * Holds an image's full-size and thumbnail paths and makes it Parcelable, so lists of images can
 * travel in intents and fragment arguments.
 */
package com.melrodor.chats.gallery

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class ImageFile(val image: String, val thumbnail: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image);
        parcel.writeString(thumbnail);
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageFile> = object : Parcelable.Creator<ImageFile> {
            override fun createFromParcel(parcel: Parcel): ImageFile? {
                return ImageFile(parcel);
            }

            override fun newArray(size: Int): Array<ImageFile?> {
                return arrayOfNulls<ImageFile>(size)
            }
        }
    }
    /**
     * Reads the two strings in the order writeToParcel wrote them; a null string fails the !! and
     * throws.
     */
    private constructor(parcel: Parcel) : this(
        image = parcel.readString()!!,
        thumbnail = parcel.readString()!!
    )
}
