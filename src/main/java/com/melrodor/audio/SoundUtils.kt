/*
 * Plays the device's default notification sound once for a new message. Any failure, including a
 * missing ringtone, is printed and swallowed, so callers are never interrupted.
 */
package com.melrodor.audio

import android.content.Context
import android.media.RingtoneManager

object SoundUtils {

    fun playNewMessageSound(context: Context) {
        try {
            val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val ringtone = RingtoneManager.getRingtone(context, notification)
            ringtone.play()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
