/*
 * Hands out the app's single preference storage implementation.
 */
package storage

import android.content.Context

object DataStorageManager {
	fun getPreferenceStorage(context: Context): PreferenceStorage {
		return UserPreferenceStorage(context)
	}
}
