/*
 * Types into a real EditText under Robolectric and advances the main looper by 500 ms, expecting
 * the TypingController attached as text watcher to report onStopTyping within that time.
 */
package com.melrodor.chats.chat

import android.widget.EditText
import com.melrodor.chats.chat.ui.typing.TypingController
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class TypingControllerTest {

    @Test
    fun stopTypingIsToldWhenTheCheckRunsAtTheDelay() {
        var stopped = false
        val edit = EditText(RuntimeEnvironment.getApplication())
        edit.addTextChangedListener(TypingController(object : TypingController.TypingCallback {
            override fun onStartTyping() {}
            override fun onStopTyping() { stopped = true }
            override fun onHaveTextToSend() {}
            override fun onEmptyTextToSend() {}
        }))
        edit.setText("Hi")
        // Runs every task posted to the main looper for the next 500 ms, which is when the
        // controller's delayed check must have reported stopped typing.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertTrue(stopped)
    }
}
