/*
 * Drives a recording timer from the button's start, end and cancel events. Starting subscribes a
 * 10 ms interval whose tick count is formatted and pushed to the listener on the main thread.
 * Ending or cancelling disposes that subscription before notifying the listener.
 */
package com.melrodor.chats.chat.ui.voice

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class VoiceRecordController(private var callback: VoiceRecordListener?) : VoiceButtonCallbacks {

    private var ticker: Disposable? = null

    override fun onStartRecord() {
        ticker = Observable.interval(10, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({duration ->
                    callback?.onRecordLengthUpdated(formatRecordTime(duration))
                })
        callback?.onStartVoiceRecord()
    }

    override fun onEndRecord() {
        disposeTicker()
        callback?.onEndVoiceRecord()
    }

    override fun onCancelRecord() {
        disposeTicker()
        callback?.onCanceledRecord()
    }

    private fun disposeTicker() {
        ticker?.let {
            if (!it.isDisposed)
                it.dispose()
        }
    }

    /**
     * Turns a tick count into minutes:seconds:hundredths, with each tick worth 10 ms. For example,
     * 6543 ticks is 65430 ms, giving 1 minute, 5 seconds and 430 ms left, shown as 01:05:43.
     */
    private fun formatRecordTime(time: Long): String {
        val millis = time * 10
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis)
        val highDur = millis - TimeUnit.MINUTES.toMillis(minutes)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(highDur)
        val lowDur = highDur - TimeUnit.SECONDS.toMillis(seconds)
        val hundredths = lowDur / 10
        return String.format("%02d:%02d:%02d", minutes, seconds, hundredths)
    }

    interface VoiceRecordListener {
        fun onRecordLengthUpdated(recordTime: String)
        fun onStartVoiceRecord()
        fun onEndVoiceRecord()
        fun onCanceledRecord()
    }

}
