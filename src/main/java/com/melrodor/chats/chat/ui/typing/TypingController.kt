/*
 * Turns text-field edits into typing start/stop and has-text/empty events for a callback. Each
 * edit runs beforeTextChanged, which starts typing once; onTextChanged, which cancels the pending
 * stop check; then afterTextChanged, which stamps the edit time and reposts the check DELAY later.
 * With no edit within DELAY, typing stops, so the next edit starts it again.
 */
package com.melrodor.chats.chat.ui.typing

import android.os.Handler
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import com.zaldavio.kutility.log.L
import com.melrodor.chats.chat.ui.ChatHistoryActivity
import java.util.concurrent.TimeUnit

class TypingController(private var callback: TypingCallback?) : TextWatcher {

    private var isTyping = false
    private var lastTextEdit = 0L
    /**
     * Bound to the Looper of the creating thread, so the controller must be built on a thread that
     * has one, such as the main thread.
     */
    private val handler = Handler()

    private val inputFinishChecker = object : Runnable {
        override fun run() {
            // Ends typing once DELAY has passed since the last edit, on the handler's own clock.
            if (SystemClock.uptimeMillis() >= (lastTextEdit + DELAY)) {
                L.d(ChatHistoryActivity.TAG, "stop typing")
                isTyping = false
                callback?.onStopTyping()
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        lastTextEdit = SystemClock.uptimeMillis()
        handler.postDelayed(inputFinishChecker, DELAY)

        // Null text counts as length 0, so clearing the last character reports empty text.
        if (s?.length ?: 0 > 0) callback?.onHaveTextToSend() else callback?.onEmptyTextToSend()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        L.d(ChatHistoryActivity.TAG, "start typing")
        if (!isTyping) {
            isTyping = true
            callback?.onStartTyping()
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        handler.removeCallbacks(inputFinishChecker)
    }

    interface TypingCallback {
        fun onStartTyping()
        fun onStopTyping()
        fun onHaveTextToSend()
        fun onEmptyTextToSend()
    }

    companion object {
        private val DELAY = TimeUnit.MILLISECONDS.toMillis(500)
    }
}
