package storage;

import chapters.tariff.Tariff;

/**
 * Key-value store for session and UI state. Each getter returns its own default when nothing has
 * been saved.
 *
 * Declared in Java so that Kotlin callers may use either the getters or property syntax
 * (storage.clientAuthId, storage.isFirstLogin, storage.missedCalls = true).
 */
public interface PreferenceStorage {

	/**
	 * Resets only part of the state; profile data, tokens, login and tariff are kept.
	 */
	void clear();
	void saveSipPassword(String pass);
	String getSipPassword();
	String getClientAuthId();
	void saveClientAuthId(String id);
	void saveUserTariff(int tariff);
	/**
	 * The tariff is saved as an Int and mapped back to a Tariff when read.
	 */
	Tariff getUserTariff();
	void saveUserPass(String pass);
	String getUserPass();
	void saveLogin(String login);
	String getLogin();
	String getUserFirstName();
	void saveUserFirstName(String name);
	String getUserLastName();
	void saveUserLastName(String name);
	String getUserEmail();
	void saveUserEmail(String email);
	String getUserPhone();
	void saveUserPhone(String phone);
	String getUserLogo();
	void saveUserLogo(String logo);
	String getPushToken();
	void savePushToken(String token);
	void saveKeyPhone(String phone);
	String getKeyPhone();
	void saveLastVersion(int version);
	int getLastVersion();
	String getUserToken();
	void saveUserToken(String token);
	void dialerTutorialSeen(boolean seen);
	boolean isDialerTutorialSeen();
	void contactsTutorialSeen(boolean seen);
	boolean isContactsTutorialSeen();
	void setFirstLogin(boolean isFirstLogin);
	boolean isFirstLogin();
	void setMissedCalls(boolean value);
	boolean hasMissedCalls();
	/**
	 * The same as hasMissedCalls(), so that missedCalls can be used as a property.
	 */
	boolean getMissedCalls();
	/**
	 * Whether the bonus offer dialog has been presented (set when it is dismissed).
	 */
	void setBonusDialogShown(boolean shown);
	boolean isBonusDialogShown();
	void setShowEnergySaverDialog(boolean show);
	boolean canShowEnergySaverDialog();
	void setFullRoomsQueried(boolean queried);
	boolean isFullRoomsQueried();
	void setUserBirthday(long value);
	long getUserBirthday();
	/**
	 * true adds one to a counter and false resets it, so this is not a plain flag.
	 */
	void bonusTutorialSeen(boolean seen);
	boolean isBonusTutorialSeen();
	void setChatBg(int chatBg);
	int getChatBg();
	void setUserSex(int sex);
	int getUserSex();
}
