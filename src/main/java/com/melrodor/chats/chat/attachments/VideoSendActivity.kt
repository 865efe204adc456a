/*
 * Previews one video uri before sending and hands the same uri string back unchanged. onCreate
 * attaches a MediaController to the VideoView only when a uri is present. onPause pauses playback,
 * and onDestroy stops playback and releases the player.
 */
package com.melrodor.chats.chat.attachments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.MediaController
import android.widget.VideoView
import com.zaldavio.kutility.base.BaseActivity
import com.melrodor.chat.R

/**
 * Preview of a picked or recorded video before it is sent. Send returns RESULT_OK with the video's
 * uri string under EXTRA_FILE ("FILE"); back or cancel returns RESULT_CANCELED.
 */
class VideoSendActivity : BaseActivity() {

    private lateinit var videoView: VideoView
    /**
     * Null when the intent has no uri extra. In that case nothing is loaded and send stays
     * disabled.
     */
    private var uri: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_send)

        uri = intent.getStringExtra(EXTRA_URI)
        videoView = findViewById(R.id.video_send_preview)

        uri?.let {
            // The controller is anchored to the VideoView so its play and seek controls are placed
            // over the video.
            videoView.setMediaController(MediaController(this).apply { setAnchorView(videoView) })
            videoView.setVideoURI(Uri.parse(it))
            // The first frame is shown until play is pressed.
            videoView.setOnPreparedListener { videoView.seekTo(1) }
        }

        findViewById<View>(R.id.video_send_cancel).setOnClickListener { finish() }
        findViewById<View>(R.id.video_send_button).apply {
            isEnabled = uri != null
            setOnClickListener {
                // The uri string goes back as it was received, so unlike ImageSendActivity no file
                // path is prepared here.
                setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_FILE, uri))
                finish()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing when the activity leaves the foreground keeps the video from playing unseen.
        videoView.pause()
    }

    override fun onDestroy() {
        videoView.stopPlayback()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_FILE = "FILE"
        private const val EXTRA_URI = "uri"

        fun createIntent(context: Context, uri: String): Intent {
            return Intent(context, VideoSendActivity::class.java).putExtra(EXTRA_URI, uri)
        }
    }
}
