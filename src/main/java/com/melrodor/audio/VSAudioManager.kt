/*
 * Holds one shared MediaRecorder and at most one MediaPlayer for voice messages, plus helpers to
 * read a clip's duration and download a file. Recording runs from record to stopRecording, and the
 * monitor-guarded isRecording flag rejects a second record until stop. Playback streams from a URL
 * and reports start, a tick every 100 ms and the end of the clip through a callback. stopPlaying
 * and the completion listener clear the player and tick subscription fields.
 */
package com.melrodor.audio

import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Environment

import com.zaldavio.kutility.log.L

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

object VSAudioManager {

    private const val TAG = "VSAudioManager"

    /**
     * Created once and reused for every recording. record reconfigures it from scratch each time,
     * which relies on stop or reset returning it to its initial state.
     */
    private val recorder = MediaRecorder()

    private var isRecording = false

    // the last voice recording length
    private var lastVoiceLength: Long = 0

    @Synchronized
    @Throws(AlreadyRecordingException::class, IOException::class)
    fun record(fileName: String): String? {
        if (isRecording) {
            throw AlreadyRecordingException("isRecording already", null)
        }
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        } catch (e: Exception) {
            L.w(TAG, "Cannot set audio source")
        }

        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        // For example, the name "note1" gives the external storage root plus "/note1.mp3", and
        // that full path is what record returns.
        val recordFileName = Environment.getExternalStorageDirectory().absolutePath + "/" + fileName + ".mp3"

        recorder.setOutputFile(recordFileName)
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        try {
            recorder.prepare()
            recorder.start()
        } catch (e: Exception) {
            // back to the initial state, so the next record can set the recorder up again
            recorder.reset()
            // The exception is rethrown to the caller, and isRecording stays false because it is
            // only set after start succeeds.
            throw e
        }

        isRecording = true

        return recordFileName
    }

    @Synchronized
    fun stopRecording() {
        if (isRecording) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // for example after an immediate stop. The exception is ignored so that the flag
                // below still clears.
                recorder.stop()
            } catch (e: RuntimeException) {
            }

            isRecording = false
        }
    }




    private var mp: MediaPlayer? = null
    private var interval: Disposable? = null


    /**
     * onStart and onTick get the total duration in milliseconds from MediaPlayer.getDuration.
     * onStop fires only when a clip plays to its end, not from stopPlaying.
     */
    interface AudioPlayingCallback {
        fun onStart(totalDuration: Int)
        fun onStop()
        fun onTick(totalDuration: Int, passedDuration: Long)
    }

    fun playFromNet(url: String, callback: AudioPlayingCallback) {

        if (mp != null)
            stopPlaying()

        mp = MediaPlayer()
        mp?.setAudioStreamType(AudioManager.STREAM_MUSIC)

        mp?.setDataSource(url)

        // Preparation is asynchronous, so start and onStart happen in the prepared listener below,
        // once the stream is ready.
        mp?.prepareAsync()

        mp?.setOnPreparedListener { _ ->
            this@VSAudioManager.mp?.start()
            callback.onStart(this@VSAudioManager.mp?.getDuration() ?: 0)
            // Elapsed time comes from the tick count, not the player position. Ticks start at 0,
            // so the sixth tick reports 500 ms. Ticks arrive on RxJava's computation scheduler,
            // not the main thread.
            interval = Observable.interval(100, TimeUnit.MILLISECONDS).subscribe { ticks -> callback.onTick(this@VSAudioManager.mp?.getDuration() ?: 0, ticks * 100) }
        }

        mp?.setOnCompletionListener {
            // The player is reset here but not released or nulled, so mp stays non-null until
            // stopPlaying or the next playFromNet.
            mp?.reset()
            callback.onStop()
            if (interval != null) {
                interval!!.dispose()
                interval = null
            }
        }

    }


    fun stopPlaying() {
        if (mp != null && mp!!.isPlaying) {
            mp?.stop()
            mp?.reset()
        }
        mp?.release()
        mp = null
        interval?.dispose()
        interval = null
    }

    fun isPlaying(): Boolean {
        return mp != null && mp!!.isPlaying

    }

    /**
     * Returns the clip length in milliseconds as a string read from the file's metadata, or null
     * when the file has no duration entry.
     */
    @Throws(IOException::class)
    fun getAudioLength(file: String): String? {
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(file)
        val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        retriever.release()
        return duration
    }


    /**
     * Downloads the URL to a fixed file path and returns null on success. On failure it returns a
     * text description instead of throwing: the HTTP status line, or the exception's toString.
     */
    fun downloadFile(urlString: String): String? {
        val outputPath = "/sdcard/testVoice.mp3"
        val fileUrl: URL
        var fileConnection: HttpURLConnection? = null
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null


        try {

            fileUrl = URL(urlString)
            fileConnection = fileUrl.openConnection() as HttpURLConnection
            fileConnection.connect()

            // A non-200 status, such as 404, returns early, and the finally block below still
            // closes the streams and disconnects.
            if (fileConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Server returned HTTP error code.
                return "Server returned HTTP " + fileConnection.getResponseCode() + " " + fileConnection.getResponseMessage()
            }
            inputStream = fileConnection.inputStream
            outputStream = FileOutputStream(outputPath)

            val buffer = ByteArray(4096)
            var readBytes: Int
            readBytes = inputStream.read(buffer)
            while (readBytes != -1) {
                outputStream.write(buffer, 0, readBytes)
                readBytes = inputStream.read(buffer)
            }
            try {
                outputStream.close()
                inputStream.close()
            } catch (e: IOException) {
            }

        } catch (e: Exception) {
            return e.toString()
        } finally {
            try {
                outputStream?.close()
            } catch (e: IOException) {
            }

            try {
                inputStream?.close()
            } catch (e: IOException) {
            }
            fileConnection?.disconnect()
        }
        return null


    }
}
