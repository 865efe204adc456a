package com.melrodor.image

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import com.zaldavio.kutility.log.L

/**
 * The device's latest photos, for the chat's recent images strip.
 */
object Photos {
    private const val TAG = "Photos"
    private const val LIMIT = 30

    /**
     * Content Uris (as strings) of up to LIMIT images from the shared media store, newest first.
     * Empty when the store cannot be read (e.g. no read permission).
     */
    fun getLastPhotos(context: Context): List<String> {
        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val photos = ArrayList<String>()
        try {
            context.contentResolver.query(
                    collection,
                    arrayOf(MediaStore.Images.Media._ID),
                    null,
                    null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC"
            )?.use { cursor ->
                val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                while (photos.size < LIMIT && cursor.moveToNext()) {
                    photos.add(ContentUris.withAppendedId(collection, cursor.getLong(idColumn)).toString())
                }
            }
        } catch (e: Exception) {
            L.e(TAG, "Couldn't read the last photos: ${e.message}")
        }
        return photos
    }
}
