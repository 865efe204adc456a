package com.melrodor.chats.chat.ui.voice

/**
 * Gestures on the voice message button, reported by VoiceMessageTouchListener: press starts a
 * record, release ends it, sliding away cancels it.
 */
interface VoiceButtonCallbacks {
    fun onStartRecord()
    fun onEndRecord()
    fun onCancelRecord()
}
