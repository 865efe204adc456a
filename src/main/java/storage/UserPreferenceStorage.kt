/*
 * Keeps the user's account data, session tokens and one-off UI flags in a private
 * SharedPreferences file, behind the PreferenceStorage methods. Nearly every getter and setter
 * names a key from the companion object and goes through putPreference or findPreference, which
 * pick the typed SharedPreferences call from the runtime type of the value or default. A key must
 * therefore be read with a default of the same type it was written with.
 */
package storage

import android.content.Context
import android.content.SharedPreferences

import chapters.tariff.Tariff
import com.app.voipscan.R

class UserPreferenceStorage(val context: Context) : PreferenceStorage {

	/**
	 * Opened on first use, so constructing this object touches no file.
	 */
	private val prefs: SharedPreferences by lazy {
		context.getSharedPreferences("com.app.voipscan", Context.MODE_PRIVATE)
	}

	/**
	 * Key names as stored on disk; renaming one makes existing installs lose that value.
	 */
	companion object {
		private const val SIP_PASS = "SIP_PASSWORD_MUCH_SECURED"
		private const val USER_TOKEN = "USER_TOKEN_2"
		private const val USER_LOGIN = "USER_LOGIN"
		private const val USER_FIRST_NAME = "USER_FIRST_NAME"
		private const val USER_LAST_NAME = "USER_LAST_NAME"
		private const val USER_EMAIL = "USER_EMAIL"
		private const val USER_PHONE = "USER_PHONE"
		private const val USER_LOGO = "USER_LOGO"
		private const val PUSH_TOKEN = "PUSH_TOKEN"
		private const val KEY_PHONE = "KEY_PHONE"
		private const val USER_TARIFF = "USER_TARIFF"
		private const val USER_AUTH_TOKEN = "USER_AUTH_TOKEN"
		private const val LAST_VER = "LAST_VERSION"
		private const val FIRST_LOGIN = "FIRST_LOGIN"
		private const val DIALER_TUTORIAL_SEEN = "DIALER_TUTORIAL_SEEN"
		private const val CONTACTS_TUTORIAL_SEEN = "CONTACTS_TUTORIAL_SEEN"
		private const val SHOULD_SHOW_ENERGY_SAVER_DIALOG = "should_show_energy_saver_dialog"
		private const val HAS_MISSED_CALLS = "MISSED_CALLS"
		private const val USER_BIRTHDAY = "USER_BIRTHDAY"
		private const val BONUS_SEEN_TIMES = "BONUS_SEEN_TIMES"
		private const val BONUS_DIALOG_SHOWN = "BONUS_DIALOG_SHOWN"
		private const val USER_SEX = "USER_SEX"
		private const val CHAT_BG_NAME = "CHAT_BG_NAME"
		private const val FULL_ROOMS_QUERY = "FULL_ROOMS_QUERY"
	}

	override fun setChatBg(chatBg: Int) {
		// getResourceEntryName throws Resources.NotFoundException if chatBg is not a valid
		// resource id.
		putPreference(CHAT_BG_NAME, context.resources.getResourceEntryName(chatBg))
	}

	override fun getChatBg(): Int {
		// Stored by the drawable's name, as ids can differ between builds of the app; a name that
		// is no longer there gives the default.
		val id = context.resources.getIdentifier(findPreference(CHAT_BG_NAME, ""), "drawable", context.packageName)
		return if (id == 0) R.drawable.chat_bg else id
	}

	/**
	 * Only these entries are reset; login, names, email, phone, logo, push token, tariff and user
	 * token keep their values. Each call is its own edit and apply, not one atomic write.
	 */
	override fun clear() {
		saveClientAuthId("")
		saveSipPassword("")
		dialerTutorialSeen(false)
		contactsTutorialSeen(false)
		// isFirstLogin defaults to true, so this returns it to the fresh-install state.
		setFirstLogin(true)
		setUserBirthday(0L)
		setFullRoomsQueried(false)
		bonusTutorialSeen(false)
		setUserSex(0)
	}

	override fun setFullRoomsQueried(queried: Boolean) = putPreference(FULL_ROOMS_QUERY, queried)
	override fun isFullRoomsQueried() = findPreference(FULL_ROOMS_QUERY, false)
	override fun canShowEnergySaverDialog() = findPreference(SHOULD_SHOW_ENERGY_SAVER_DIALOG, true)
	override fun setShowEnergySaverDialog(show: Boolean) = putPreference(SHOULD_SHOW_ENERGY_SAVER_DIALOG, show)

	override fun setMissedCalls(value: Boolean) = putPreference(HAS_MISSED_CALLS, value)
	override fun hasMissedCalls() = findPreference(HAS_MISSED_CALLS, false)
	override fun getMissedCalls() = hasMissedCalls()

	override fun setBonusDialogShown(shown: Boolean) = putPreference(BONUS_DIALOG_SHOWN, shown)
	override fun isBonusDialogShown() = findPreference(BONUS_DIALOG_SHOWN, false)

	override fun dialerTutorialSeen(seen: Boolean) = putPreference(DIALER_TUTORIAL_SEEN, seen)
	override fun isDialerTutorialSeen() = findPreference(DIALER_TUTORIAL_SEEN, false)

	override fun contactsTutorialSeen(seen: Boolean) = putPreference(CONTACTS_TUTORIAL_SEEN, seen)
	override fun isContactsTutorialSeen() = findPreference(CONTACTS_TUTORIAL_SEEN, false)

	override fun setFirstLogin(isFirstLogin: Boolean) = putPreference(FIRST_LOGIN, isFirstLogin)
	override fun isFirstLogin() = findPreference(FIRST_LOGIN, true)

	override fun saveSipPassword(pass: String) = putPreference(SIP_PASS, pass)
	override fun getSipPassword() = findPreference(SIP_PASS, "")

	override fun getClientAuthId() = findPreference(USER_TOKEN, "")
	override fun saveClientAuthId(id: String) = putPreference(USER_TOKEN, id)

	override fun saveUserTariff(tariff: Int) = putPreference(USER_TARIFF, tariff)
	/**
	 * Before any saveUserTariff, Tariff.RU's value is the default; the stored Int is mapped back
	 * through Tariff.fromValue.
	 */
	override fun getUserTariff(): Tariff = Tariff.fromValue(findPreference(USER_TARIFF, Tariff.RU.value))

	/**
	 * Uses the literal key "pass" directly rather than putPreference; getUserPass reads the same
	 * key and turns a null into an empty string.
	 */
	override fun saveUserPass(pass: String) = prefs.edit().putString("pass", pass).apply()
	override fun getUserPass() = prefs.getString("pass", "") ?: ""

	override fun saveLogin(login: String) = putPreference(USER_LOGIN, login)
	override fun getLogin() = findPreference(USER_LOGIN, "")
	override fun getUserFirstName() = findPreference(USER_FIRST_NAME, "")
	/**
	 * A null name is stored as an empty string, so a cleared name reads the same as one never
	 * saved.
	 */
	override fun saveUserFirstName(name: String?) = putPreference(USER_FIRST_NAME, name ?: "")

	override fun getUserLastName() = findPreference(USER_LAST_NAME, "")
	override fun saveUserLastName(name: String?) = putPreference(USER_LAST_NAME, name ?: "")

	override fun getUserEmail() = findPreference(USER_EMAIL, "")
	override fun saveUserEmail(email: String?) = putPreference(USER_EMAIL, email ?: "")

	override fun getUserPhone() = findPreference(USER_PHONE, "")
	override fun saveUserPhone(phone: String?) = putPreference(USER_PHONE, phone ?: "")

	override fun getUserLogo() = findPreference(USER_LOGO, "")
	override fun saveUserLogo(logo: String?) = putPreference(USER_LOGO, logo ?: "")

	override fun getPushToken() = findPreference(PUSH_TOKEN, "")
	override fun savePushToken(token: String) = putPreference(PUSH_TOKEN, token)

	override fun getKeyPhone() = findPreference(KEY_PHONE, "")
	override fun saveKeyPhone(phone: String) = putPreference(KEY_PHONE, phone)

	override fun getLastVersion() = findPreference(LAST_VER, 1)
	override fun saveLastVersion(version: Int) = putPreference(LAST_VER, version)

	/**
	 * The Long literal 0L keeps the read on getLong, matching the Long that setUserBirthday and
	 * clear write.
	 */
	override fun getUserBirthday() = findPreference(USER_BIRTHDAY, 0L)
	override fun setUserBirthday(value: Long) = putPreference(USER_BIRTHDAY, value)

	override fun setUserSex(sex: Int) = putPreference(USER_SEX, sex)
	override fun getUserSex() = findPreference(USER_SEX, 0)

	override fun getUserToken() = findPreference(USER_AUTH_TOKEN, "")
	override fun saveUserToken(token: String) = putPreference(USER_AUTH_TOKEN, token)

	// Counts how many times the bonus tutorial was shown; false resets the counter
	override fun bonusTutorialSeen(seen: Boolean) {
		if (!seen) putPreference(BONUS_SEEN_TIMES, 0)
		else {
			val seenTimes = findPreference(BONUS_SEEN_TIMES, 0)
			putPreference(BONUS_SEEN_TIMES, seenTimes + 1)
		}
	}

	/**
	 * True only once the counter passes 2: from 0, three calls with true give 3 and true; two give
	 * 2 and false.
	 */
	override fun isBonusTutorialSeen() = findPreference(BONUS_SEEN_TIMES, 0) > 2

	/**
	 * The when is an expression yielding the Editor, on which apply updates memory at once and
	 * writes to disk in the background. An unsupported type such as Double throws before anything
	 * is applied.
	 */
	private fun <U : Any> putPreference(name: String, value: U) = with(prefs.edit()) {
		when (value) {
			is Long -> putLong(name, value)
			is String -> putString(name, value)
			is Int -> putInt(name, value)
			is Boolean -> putBoolean(name, value)
			is Float -> putFloat(name, value)
			else -> throw IllegalArgumentException("This type cannot be saved into Preferences : " + value)
		}.apply()
	}

	/**
	 * A null default matches no branch and throws; a null from getString becomes an empty string.
	 * The unchecked cast to T holds because each branch returns the default's type. Reading a key
	 * with a default of another type than was stored makes SharedPreferences throw
	 * ClassCastException.
	 */
	@Suppress("UNCHECKED_CAST")
	private fun <T : Any?> findPreference(name: String, other: T): T = with(prefs) {
		when (other) {
			is Long -> getLong(name, other)
			is String -> getString(name, other) ?: ""
			is Int -> getInt(name, other)
			is Boolean -> getBoolean(name, other)
			is Float -> getFloat(name, other)
			else -> throw IllegalArgumentException("This type cannot be saved into Preferences: $other")
		} as T
	}
}
