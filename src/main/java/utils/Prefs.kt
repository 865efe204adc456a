package utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's preferences file ("com.app.voipscan", the one UserPreferenceStorage uses), opened once
 * at application start so that it is loaded from disk in the background before the first screen
 * reads it, and kept for the life of the process.
 */
object Prefs {

    private var preferences: SharedPreferences? = null

    fun initialize(context: Context) {
        if (preferences == null) {
            preferences = context.applicationContext.getSharedPreferences("com.app.voipscan", Context.MODE_PRIVATE)
        }
    }
}
