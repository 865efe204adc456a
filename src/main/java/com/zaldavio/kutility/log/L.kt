/*
 * Wraps Android logging behind one global switch, LOG_ENABLED, which starts false, so every call
 * does nothing until a caller sets it. routeLogcatToFile can also start a logcat process that
 * writes to a file on external storage.
 */
package com.zaldavio.kutility.log

import android.os.Environment
import android.util.Log
import java.io.File
import java.io.IOException

object L {

    var LOG_ENABLED = false

    /**
     * Only this level replaces null text with "no message"; the other levels pass it on unchanged.
     */
    fun e(tag: String, text: String?) {
        if (LOG_ENABLED)
            Log.e(tag, text ?: "no message")
    }

    fun w(tag: String, text: String?) {
        if (LOG_ENABLED)
            Log.w(tag, text)
    }

    fun d(tag: String, text: String?) {
        if (LOG_ENABLED)
            Log.d(tag, text)
    }

    fun i(tag: String, text: String?) {
        if (LOG_ENABLED)
            Log.i(tag, text)
    }

    @Throws(IOException::class)
    fun routeLogcatToFile(): Process? {
        return if (LOG_ENABLED) {
            val phoneExtFile = File(Environment.getExternalStorageDirectory().toString() + "/melrodor_log.log")
            phoneExtFile.createNewFile()

            val cmd = "logcat -f $phoneExtFile\n"
            try {
                Runtime.getRuntime().exec(cmd)
            } catch (ex: IOException) {
                null
            }
        } else {
            null
        }
    }
}
