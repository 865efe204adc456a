/*
 * Carries a chat user's profile and converts it into a local contact row.
 */
package com.melrodor.db

import com.melrodor.db.contacts.LocalContactDbo
import com.melrodor.profile.NotificationsState

data class ChatUser(
  val id: String,
  val firstName: String?,
  val lastName: String?,
  val phone: String,
  val logoPath: String?,
  val email: String?
) {

    /**
     * The name joins first and last with a space, and a null part prints as the text null. For
     * example, Ann plus null gives "Ann null". Notifications are set enabled and both boolean
     * fields false.
     */
    fun toLocalContact(): LocalContactDbo =
      LocalContactDbo(
        phone,
        "$firstName $lastName",
        id,
        logoPath,
        false,
        NotificationsState.ENABLED,
        false
      )
}
