package com.melrodor.image

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import com.zaldavio.kutility.log.L
import com.melrodor.chat.R
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import com.zaldavio.kutility.FilePathUtils

/**
 * Picking an image (gallery or camera) and reading a picked image back as a file or a bitmap.
 * Camera shots go to files/chatfiles, the directory the app's file provider (authority
 * <package>.file_provider) serves; copies of picked images go to the cache.
 */
object ImagePicker {
    private const val TAG = "ImagePicker"
    private const val FILES_DIR = "chatfiles"
    private const val CAMERA_FILE_NAME = "picker_camera.jpg"

    /**
     * Images wider or taller than this are scaled down unless the full size is asked for.
     */
    private const val MAX_SIDE = 1280

    /**
     * A chooser between the gallery and, when there is a context, the camera. The camera writes
     * into a fixed file that getFileFromResult reads back.
     */
    fun getPickImageIntent(context: Context?): Intent {
        val pickIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        context ?: return Intent.createChooser(pickIntent, null)

        val cameraFile = getCameraFile(context)
        // A shot left from an earlier pick must not be taken for this one's result.
        cameraFile.delete()
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, getProviderUri(context, cameraFile))
            addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        return Intent.createChooser(pickIntent, context.getString(R.string.image_picker_title)).apply {
            putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(captureIntent))
        }
    }

    /**
     * The picked image as a local file: a gallery pick is copied into the cache (FilePathUtils), a camera
     * shot is the file the camera wrote. Null when cancelled or nothing could be read.
     */
    fun getFileFromResult(context: Context?, resultCode: Int, data: Intent?): File? {
        if (context == null || resultCode != Activity.RESULT_OK) return null
        val picked = data?.data
        val cameraFile = getCameraFile(context)
        // The camera returns no data Uri (or the output Uri it was given).
        if (picked == null || picked == getProviderUri(context, cameraFile)) {
            return cameraFile.takeIf { it.exists() && it.length() > 0 }
        }
        return try {
            File(FilePathUtils.getPath(context, picked))
        } catch (e: Exception) {
            L.e(TAG, "Failed to read picked image $picked: ${e.message}")
            null
        }
    }

    /**
     * Decodes the image at uri (content:, file: or a plain path) upright, as its EXIF orientation
     * says. Unless fullSize, it is scaled down so that no side exceeds MAX_SIDE. Throws when the
     * image cannot be read or decoded.
     */
    fun getFromFile(context: Context, uri: Uri, fullSize: Boolean): Bitmap {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        openStream(context, uri).use { BitmapFactory.decodeStream(it, null, bounds) }

        var sampleSize = 1
        if (!fullSize) {
            while (bounds.outWidth / (sampleSize * 2) >= MAX_SIDE || bounds.outHeight / (sampleSize * 2) >= MAX_SIDE) {
                sampleSize *= 2
            }
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        var bitmap = openStream(context, uri).use { BitmapFactory.decodeStream(it, null, options) }
                ?: throw IllegalArgumentException("Not an image: $uri")

        if (!fullSize && (bitmap.width > MAX_SIDE || bitmap.height > MAX_SIDE)) {
            val scale = MAX_SIDE.toFloat() / Math.max(bitmap.width, bitmap.height)
            val scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.width * scale),
                    Math.round(bitmap.height * scale), true)
            if (scaled != bitmap) bitmap.recycle()
            bitmap = scaled
        }

        val rotation = getRotation(context, uri)
        if (rotation != 0) {
            val matrix = Matrix().apply { postRotate(rotation.toFloat()) }
            val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            if (rotated != bitmap) bitmap.recycle()
            bitmap = rotated
        }
        return bitmap
    }

    private fun openStream(context: Context, uri: Uri): InputStream {
        return when (uri.scheme) {
            null, "file" -> FileInputStream(uri.path ?: throw FileNotFoundException(uri.toString()))
            else -> context.contentResolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())
        }
    }

    private fun getRotation(context: Context, uri: Uri): Int {
        return try {
            openStream(context, uri).use {
                when (ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> 0
                }
            }
        } catch (e: Exception) {
            0
        }
    }

    private fun getFilesDir(context: Context): File =
            File(context.filesDir, FILES_DIR).apply { mkdirs() }

    private fun getCameraFile(context: Context): File = File(getFilesDir(context), CAMERA_FILE_NAME)

    private fun getProviderUri(context: Context, file: File): Uri =
            FileProvider.getUriForFile(context, context.packageName + ".file_provider", file)
}
