/*
 * Treats a user as signed in only when client auth id, SIP password and user token are all
 * non-empty.
 */
package instruments.extensions

import com.zaldavio.kutility.ext.isNotNullOrEmpty
import storage.PreferenceStorage

fun isUserSigned(prefs: PreferenceStorage): Boolean {
    return (prefs.clientAuthId.isNotNullOrEmpty() && prefs.sipPassword.isNotEmpty() && prefs.userToken.isNotEmpty())
}
