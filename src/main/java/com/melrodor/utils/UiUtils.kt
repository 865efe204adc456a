/*
 * Collects small UI helpers: phone-number formatting and digit stripping, clipboard copy, and
 * writing bitmaps to external storage. Phone formatting goes through one lazily created
 * libphonenumber instance that is cached in the object and shared by all calls. A video thumbnail
 * is rendered and written as PNG to a fixed file at the root of external storage, and that path is
 * returned. A gallery image is written as JPEG into a subfolder of the public Pictures directory,
 * then handed to the media scanner so other apps can find it.
 */
package com.melrodor.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.media.ThumbnailUtils
import android.os.Environment
import android.provider.MediaStore

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.michaelrocks.libphonenumber.android.Phonenumber

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

object UiUtils {
    /**
     * Cached parser instance; it stays null until the first formatting call creates it.
     */
    private var phoneNumberUtil: PhoneNumberUtil? = null

    /**
     * Double-checked creation: the lock is taken only while the cache is still empty, and the
     * inner re-check stops two threads from each building an instance.
     */
    private fun getPhoneNumberUtil(context: Context): PhoneNumberUtil =
        phoneNumberUtil ?: synchronized(UiUtils::class.java) {
            phoneNumberUtil ?: PhoneNumberUtil.createInstance(context).also { phoneNumberUtil = it }
        }

    /**
     * Returns "Invalid number" for null, the raw input if it can't be parsed or isn't valid, and
     * otherwise the international format; numbers without a country prefix are parsed with RU as
     * the default region.
     */
    fun formatPhoneNumber(phone: String?, context: Context): String {
        if (phone == null) {
            return "Invalid number"
        }

        val number: Phonenumber.PhoneNumber
        try {
            number = getPhoneNumberUtil(context).parse(phone, "RU")
            if (!getPhoneNumberUtil(context).isValidNumber(number)) {
                return phone
            }
        } catch (ex: Exception) {
            return phone
        }

        return getPhoneNumberUtil(context).format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
    }

    fun copyToClipboard(text: String, context: Context) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The text is used both as the clip label and as its content.
        val clip = ClipData.newPlainText(text, text)
        clipboard.setPrimaryClip(clip)
    }

    /**
     * Drops every non-digit, so "+7 (900) 123-45-67" becomes "79001234567".
     */
    fun trimNumber(number: String) = number.replace("[^\\d]".toRegex(), "")

    /**
     * Returns null when there is no context or no thumbnail can be made, and otherwise the
     * thumbnail file path.
     */
    fun getVideoThumbnail(context: Context?, path: String): String? {
        if (context == null)
            return null

        val bMap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND)
        // Each call writes to this same path, so a new thumbnail overwrites the previous one.
        val thumbFileName = Environment.getExternalStorageDirectory().absolutePath + "/thumb.png"

        if (bMap != null) {
            saveBitmapToFile(bMap, thumbFileName)
            return thumbFileName
        } else {
            return null
        }
    }

    /**
     * Failures are only printed, not rethrown, so the caller still returns the path.
     */
    private fun saveBitmapToFile(bmp: Bitmap, path: String) {
        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(path)
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    fun saveImageToExternalStorage(context: Context, finalBitmap: Bitmap) {
        val root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
        val myDir = File("$root/melrodor")
        myDir.mkdirs()
        // Uses the last 10 characters of a random UUID to give the file a new name each call.
        val fname = "image-${UUID.randomUUID().toString().takeLast(10)}.jpg"
        val file = File(myDir, fname)
        if (file.exists())
            file.delete()
        try {
            val out = FileOutputStream(file)
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            out.flush()
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Tells the media scanner about the new file; the completion callback does nothing.
        MediaScannerConnection.scanFile(context, arrayOf(file.toString()), null
        ) { _, _ -> }
    }
}
