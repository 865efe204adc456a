/*
 * Lets the user look over images before sending and turns them into file paths for the caller.
 * onCreate reads the uri list, builds a thumbnail strip when there are several, shows the first
 * image large and enables send only for a non-empty list. send resolves every uri with
 * FilePathUtils on an io thread and delivers the paths on the main thread. The copying disposable
 * blocks a second send and is disposed in onDestroy.
 */
package com.melrodor.chats.chat.attachments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.zaldavio.kutility.base.BaseActivity
import com.zaldavio.kutility.log.L
import com.melrodor.chat.R
import com.melrodor.image.GlideApp
import com.zaldavio.kutility.FilePathUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Preview of one or several picked images before they are sent. Send copies them into local files
 * and returns RESULT_OK with the files' paths as a string list under EXTRA_FILES ("file"), in the
 * order given; back or cancel returns RESULT_CANCELED.
 */
class ImageSendActivity : BaseActivity() {

    /**
     * Empty when the intent carries no uri list, which leaves the preview blank and the send
     * button disabled.
     */
    private lateinit var images: List<Uri>
    private lateinit var preview: ImageView
    /**
     * Non-null from the start of a send until that send fails. While it is set, send returns at
     * once, so repeated taps start only one job.
     */
    private var copying: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_send)

        images = intent.getParcelableArrayListExtra<Uri>(EXTRA_URIS) ?: arrayListOf()
        preview = findViewById(R.id.image_send_preview)

        initThumbnails()
        images.firstOrNull()?.let { showPreview(it) }

        findViewById<View>(R.id.image_send_cancel).setOnClickListener { finish() }
        findViewById<View>(R.id.image_send_button).apply {
            isEnabled = images.isNotEmpty()
            setOnClickListener { send() }
        }
    }

    /**
     * The strip of thumbnails shows only for more than one image; tapping one shows it large.
     */
    private fun initThumbnails() {
        val strip = findViewById<LinearLayout>(R.id.image_send_thumbs)
        val scroll = findViewById<View>(R.id.image_send_thumbs_scroll)
        if (images.size < 2) {
            scroll.visibility = View.GONE
            return
        }
        scroll.visibility = View.VISIBLE
        // For example, a size of 100 px gives each thumbnail 100 by 100 px with a 10 px end
        // margin, since size / 10 is integer division.
        val size = resources.getDimensionPixelSize(R.dimen.recent_image_size)
        images.forEach { uri ->
            val thumb = ImageView(this).apply {
                layoutParams = LinearLayout.LayoutParams(size, size).apply { marginEnd = size / 10 }
                scaleType = ImageView.ScaleType.CENTER_CROP
                setOnClickListener { showPreview(uri) }
            }
            strip.addView(thumb)
            // override makes Glide load the image at thumbnail size rather than full size.
            GlideApp.with(this).load(uri).override(size, size).centerCrop().into(thumb)
        }
    }

    private fun showPreview(uri: Uri) {
        GlideApp.with(this).load(uri).fitCenter().into(preview)
    }

    private fun send() {
        if (copying != null) return
        showProgress()
        // map keeps the order of images, so the paths come back in the order shown. If any one uri
        // throws, the whole Single fails and no result is set.
        copying = Single.fromCallable { images.map { FilePathUtils.getPath(this, it) } }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ paths ->
                    hideProgress()
                    setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra(EXTRA_FILES, ArrayList(paths)))
                    finish()
                }, {
                    L.e(TAG, "Failed to prepare images: ${it.message}")
                    // Clearing the disposable after a failure lets the user press send again once
                    // the toast has shown.
                    copying = null
                    hideProgress()
                    Toast.makeText(this, R.string.image_send_error, Toast.LENGTH_SHORT).show()
                })
    }

    override fun onDestroy() {
        // Disposing stops a pending result from calling setResult and finish after the activity is
        // destroyed.
        copying?.dispose()
        super.onDestroy()
    }

    companion object {
        const val TAG = "ImageSendActivity"
        const val EXTRA_FILES = "file"
        private const val EXTRA_URIS = "uris"

        /**
         * A single uri is wrapped in a one-element list, so the activity always reads a list.
         */
        fun createIntent(context: Context, uri: Uri): Intent = createIntent(context, arrayListOf(uri))

        /**
         * uri as a string, e.g. a recent photo's content Uri.
         */
        fun createIntent(context: Context, uri: String): Intent = createIntent(context, Uri.parse(uri))

        fun createIntent(context: Context, uris: ArrayList<Uri>): Intent {
            return Intent(context, ImageSendActivity::class.java).putParcelableArrayListExtra(EXTRA_URIS, uris)
        }
    }
}
