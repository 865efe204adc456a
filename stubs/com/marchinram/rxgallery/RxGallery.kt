// Stand-in for the RxGallery library (com.marchinram.rxgallery, not served by any registry), written from the app's callers.
package com.marchinram.rxgallery

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Picks media through the system's gallery and camera apps. Each call starts the picker from a
 * headless fragment added to the given activity and emits what the picker returns, then
 * completes; a cancelled picker completes without emitting. Results arrive on the main thread.
 */
object RxGallery {

    enum class MimeType(val value: String) {
        IMAGE("image/*"),
        VIDEO("video/*")
    }

    /**
     * The Uris picked with ACTION_GET_CONTENT among items of [mimeType]; with [multiSelect] the
     * picker may return several.
     */
    @JvmStatic
    fun gallery(activity: FragmentActivity, multiSelect: Boolean, mimeType: MimeType): Observable<List<Uri>> {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType(mimeType.value)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiSelect)
        return pick(activity, intent) { data ->
            val uris = ArrayList<Uri>()
            val clip = data?.clipData
            if (clip != null) {
                for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let { uris.add(it) }
            } else {
                data?.data?.let { uris.add(it) }
            }
            uris.takeIf { it.isNotEmpty() }
        }
    }

    /**
     * A photo taken with the camera app. It is written to a new MediaStore image row, whose Uri
     * is emitted; a cancelled shot deletes that row again.
     */
    @JvmStatic
    fun photoCapture(activity: FragmentActivity): Observable<Uri> {
        return Observable.defer {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.jpg")
            val output = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: return@defer Observable.error<Uri>(IllegalStateException("No MediaStore row for the photo"))
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            pick(activity, intent, { activity.contentResolver.delete(output, null, null) }) { output }
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The Uri of a video recorded with the camera app.
     */
    @JvmStatic
    fun videoCapture(activity: FragmentActivity): Observable<Uri> =
        pick(activity, Intent(MediaStore.ACTION_VIDEO_CAPTURE)) { data -> data?.data }

    /**
     * Starts [intent] from a headless fragment; on RESULT_OK the result becomes [parse]'s value
     * (nothing when it is null), otherwise [onCancel] runs.
     */
    private fun <T : Any> pick(
        activity: FragmentActivity,
        intent: Intent,
        onCancel: () -> Unit = {},
        parse: (Intent?) -> T?
    ): Observable<T> = Observable.create<T> { emitter ->
        val fragment = RxGalleryFragment()
        fragment.onResult = result@{ resultCode, data ->
            if (resultCode != Activity.RESULT_OK) {
                onCancel()
            } else {
                val value = try {
                    parse(data)
                } catch (e: Exception) {
                    emitter.onError(e)
                    return@result
                }
                if (value != null) emitter.onNext(value)
            }
            emitter.onComplete()
        }
        // A disposed subscriber gets nothing; the fragment still removes itself on the result.
        emitter.setCancellable { fragment.onResult = null }
        activity.supportFragmentManager.beginTransaction().add(fragment, RxGalleryFragment.TAG).commitNow()
        try {
            fragment.startActivityForResult(intent, RxGalleryFragment.REQUEST_CODE)
        } catch (e: ActivityNotFoundException) {
            fragment.onResult = null
            fragment.remove()
            onCancel()
            emitter.onError(e)
        }
    }.subscribeOn(AndroidSchedulers.mainThread())
}
