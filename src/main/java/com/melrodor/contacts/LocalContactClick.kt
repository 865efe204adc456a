/*
 * Callbacks that contact rows use to report which action the user tapped for a given contact.
 */
package com.melrodor.contacts

import com.melrodor.db.contacts.LocalContactDbo

interface LocalContactClick {
    fun onCallClick(contact: LocalContactDbo)
    fun onContactClick(contact: LocalContactDbo)
    fun onShareClick(contact: LocalContactDbo)
    fun onMessageClick(contact: LocalContactDbo)
    fun onVideoCallClick(contact: LocalContactDbo)
}
