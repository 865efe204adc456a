package com.zaldavio.kutility

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.util.UUID

/**
 * The file system path of a picked Uri. A content Uri that is not a plain file is copied into a
 * folder of its own in the cache directory first, under its display name, so the result is always a
 * readable file path ("" for a null Uri) and two picks never overwrite each other.
 */
object FilePathUtils {

    fun getPath(context: Context, uri: Uri?): String {
        if (uri == null) return ""
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path ?: ""
        val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) it.getString(0) else null
        } ?: (uri.lastPathSegment ?: "file").substringAfterLast('/')
        val file = File(File(context.cacheDir, UUID.randomUUID().toString()).apply { mkdirs() }, name)
        context.contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        return file.absolutePath
    }
}
