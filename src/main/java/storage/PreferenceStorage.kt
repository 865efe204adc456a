package storage

import chapters.tariff.Tariff

/**
 * Key-value store for session and UI state. Each getter returns its own default when nothing has
 * been saved.
 */
interface PreferenceStorage {

	/**
	 * Resets only part of the state; profile data, tokens, login and tariff are kept.
	 */
	fun clear()
	fun saveSipPassword(pass : String)
	fun getSipPassword() : String
	fun getClientAuthId(): String
	fun saveClientAuthId(id: String)
	fun saveUserTariff(tariff: Int)
	/**
	 * The tariff is saved as an Int and mapped back to a Tariff when read.
	 */
	fun getUserTariff(): Tariff
	fun saveUserPass(pass: String)
	fun getUserPass(): String
	fun saveLogin(login: String)
	fun getLogin(): String
	fun getUserFirstName(): String?
	fun saveUserFirstName(name: String?)
	fun getUserLastName(): String?
	fun saveUserLastName(name: String?)
	fun getUserEmail(): String?
	fun saveUserEmail(email: String?)
	fun getUserPhone(): String?
	fun saveUserPhone(phone: String?)
	fun getUserLogo(): String?
	fun saveUserLogo(logo: String?)
	fun getPushToken(): String?
	fun savePushToken(token: String)
	fun saveKeyPhone(phone: String)
	fun getKeyPhone(): String?
	fun saveLastVersion(version: Int)
	fun getLastVersion(): Int
	fun getUserToken(): String
	fun saveUserToken(token: String)
	fun dialerTutorialSeen(seen: Boolean)
	fun isDialerTutorialSeen(): Boolean
	fun contactsTutorialSeen(seen: Boolean)
	fun isContactsTutorialSeen(): Boolean
	fun setFirstLogin(isFirstLogin: Boolean)
	fun isFirstLogin(): Boolean
	fun setMissedCalls(value: Boolean)
	fun hasMissedCalls(): Boolean
	fun setShowEnergySaverDialog(show : Boolean)
	fun canShowEnergySaverDialog(): Boolean
	fun setFullRoomsQueried(queried: Boolean)
	fun isFullRoomsQueried(): Boolean
	fun setUserBirthday(value: Long)
	fun getUserBirthday(): Long
	/**
	 * true adds one to a counter and false resets it, so this is not a plain flag.
	 */
	fun bonusTutorialSeen(seen: Boolean)
	fun isBonusTutorialSeen(): Boolean
	fun setChatBg(chatBg: Int)
	fun getChatBg(): Int
	fun setUserSex(sex: Int)
	fun getUserSex(): Int
}
