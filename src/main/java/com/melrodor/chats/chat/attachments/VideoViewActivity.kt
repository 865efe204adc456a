/*
 * Plays a chat video from a URL extra in a VideoView with media controls, showing a progress view
 * until the player is ready. createIntent builds the launch intent. onCreate restores the saved
 * position, checks the URL, sets the listeners, then starts loading. The prepared listener seeks
 * to that position and starts playback. onPause records the position and onSaveInstanceState
 * writes it to the bundle. A missing URL or a player error shows a toast and closes the screen.
 */
package com.melrodor.chats.chat.attachments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.MediaController
import android.widget.Toast
import android.widget.VideoView
import com.zaldavio.kutility.base.BaseActivity
import com.zaldavio.kutility.log.L
import com.melrodor.chat.R

/**
 * Plays a chat video from its url, starting as soon as it is ready. A video that cannot be played
 * shows a message and closes the screen.
 */
class VideoViewActivity : BaseActivity() {

    private lateinit var videoView: VideoView
    private lateinit var progress: View
    /**
     * Kept over a recreation so playback goes on where it was.
     */
    private var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_view)

        videoView = findViewById(R.id.video_view_player)
        progress = findViewById(R.id.video_view_progress)
        findViewById<View>(R.id.video_view_close).setOnClickListener { finish() }
        // Read before loading starts, so the prepared listener seeks to it; a fresh start uses 0.
        position = savedInstanceState?.getInt(STATE_POSITION) ?: 0

        val url = intent.getStringExtra(EXTRA_URL)
        // A null or empty extra closes the screen before any listener is set or loading begins.
        if (url.isNullOrEmpty()) {
            onPlaybackError()
            return
        }

        videoView.setMediaController(MediaController(this).apply { setAnchorView(videoView) })
        videoView.setOnPreparedListener {
            progress.visibility = View.GONE
            // Seeking before start makes a recreated screen resume at the saved position instead
            // of at 0.
            videoView.seekTo(position)
            videoView.start()
        }
        videoView.setOnErrorListener { _, what, extra ->
            L.e(TAG, "Can't play $url: $what/$extra")
            onPlaybackError()
            // Returning true marks the error as handled, so VideoView shows no dialog of its own.
            true
        }
        // The progress view stays visible until the prepared listener hides it.
        progress.visibility = View.VISIBLE
        videoView.setVideoURI(Uri.parse(url))
    }

    private fun onPlaybackError() {
        Toast.makeText(this, R.string.video_play_error, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onPause() {
        super.onPause()
        // When the video is not playing, the earlier position is kept.
        if (videoView.isPlaying) position = videoView.currentPosition
        videoView.pause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_POSITION, position)
    }

    override fun onDestroy() {
        videoView.stopPlayback()
        super.onDestroy()
    }

    companion object {
        const val TAG = "VideoViewActivity"
        private const val EXTRA_URL = "url"
        private const val STATE_POSITION = "position"

        /**
         * The extra key is private, so callers launch this screen through this intent.
         */
        fun createIntent(context: Context, url: String): Intent {
            return Intent(context, VideoViewActivity::class.java).putExtra(EXTRA_URL, url)
        }
    }
}
