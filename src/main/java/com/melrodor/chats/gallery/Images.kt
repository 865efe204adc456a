/*
 * Carries a list of ImageFile objects between components as a Parcelable. writeToParcel writes the
 * count and then each item, and Creator reads the count and rebuilds that many items through
 * ImageFile.CREATOR, so both sides must keep the same order.
 */
package com.melrodor.chats.gallery

import android.os.Parcel
import android.os.Parcelable

data class Images(val imageList: List<ImageFile>) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(imageList.size)
        imageList.forEach { it.writeToParcel(parcel, 0) }
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<Images> {
        override fun createFromParcel(`in`: Parcel): Images {
            var size = `in`.readInt()
            val list = mutableListOf<ImageFile>()
            // Counts down from the stored size, reading one ImageFile per step; a size of zero
            // yields an empty list.
            while (size != 0) {
                list.add(ImageFile.CREATOR.createFromParcel(`in`))
                size--
            }
            return Images(list)
        }

        override fun newArray(size: Int): Array<Images?> {
            return arrayOfNulls(size)
        }
    }

}
