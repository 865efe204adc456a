/*
 * Turns the base contacts list into a single-pick screen. A contact click returns that contact's
 * phone, client id and name, plus a checked-contacts array, to the host as RESULT_OK and then
 * finishes the host. The host sets newChatLayout, which switches this screen to the contact
 * chooser title, the Melrodor-only view and VoIP search.
 */
package com.melrodor.contacts

import android.app.Activity
import android.content.Intent
import com.zaldavio.kutility.ext.setTitle
import com.zaldavio.kutility.permission.PermissionCallback
import com.melrodor.chat.R
import com.melrodor.db.contacts.LocalContactDbo

class SimpleContactsListFragment : BaseContactsFragment(), PermissionCallback, LocalContactClick, ContactListView {


    var newChatLayout: Boolean = false

    override fun afterCreateView() {
        super.afterCreateView()
        // Reads the flag the host activity assigned.
        if (newChatLayout) {
            setTitle(getString(R.string.activity_title_chose_contact))
            setOnlyMelrodorView()
            searchTextWatcher.isVoip = true
        }
    }

    override fun onContactClick(contact: LocalContactDbo) {
        val intent = Intent().apply {
            putExtra(EXTRA_PHONE, contact.phone)
            putExtra(EXTRA_CLIENT_ID, contact.clientId)
            putExtra(EXTRA_ROOM_NAME, contact.name.toString())
            // A one-element array that repeats the client id stored under EXTRA_CLIENT_ID.
            putExtra(EXTRA_CHECKED_CONTACTS, arrayOf(contact.clientId))
        }
        requireActivity().apply {
            setResult(Activity.RESULT_OK, intent)
        }.finish()
    }

    override fun contactListLoaded(contacts: List<LocalContactDbo>) {
        // Picker mode is switched on before the base class handles the loaded list.
        phoneContactsAdapter.contactPicker(true)
        super.contactListLoaded(contacts)

    }

}
