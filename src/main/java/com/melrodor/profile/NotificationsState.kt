package com.melrodor.profile

/**
 * Values of LocalContactDbo.notifications: whether chat notifications from a contact are shown.
 */
object NotificationsState {
    const val DISABLED = 0
    const val ENABLED = 1
}
