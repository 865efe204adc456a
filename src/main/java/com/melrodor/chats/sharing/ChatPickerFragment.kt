/*
 * Lets the user pick one contact and hands it back to the calling activity as a result. It reuses
 * the shared contact list, forces it into the left filter mode with the filter hidden, and turns
 * on picker mode in the adapter before each load. A click on a contact is the only way out with
 * RESULT_OK.
 */
package com.melrodor.chats.sharing

import android.app.Activity
import android.content.Intent
import com.zaldavio.kutility.base.HasTitle
import com.zaldavio.kutility.ext.setTitle
import com.zaldavio.kutility.permission.PermissionCallback
import com.melrodor.chat.R
import com.melrodor.contacts.BaseContactsFragment
import com.melrodor.contacts.ContactListView
import com.melrodor.contacts.LocalContactClick
import com.melrodor.db.contacts.LocalContactDbo

class ChatPickerFragment : BaseContactsFragment(), PermissionCallback, LocalContactClick, ContactListView,
    HasTitle {

    override val title: Int?
        get() = R.string.activity_title_chose_contact

    companion object {
        val TAG: String = "ChatPickerFragment"

        fun newInstance(): ChatPickerFragment {
            return ChatPickerFragment()
        }
    }

    /**
     * The title is set by string here as well as through the title property.
     */
    override fun afterCreateView() {
        super.afterCreateView()
        setTitle(getString(R.string.activity_title_chose_contact))
        setOnlyMelrodorView()
        searchTextWatcher.isVoip = true
    }

    /**
     * Fills the result intent from the clicked contact and finishes the activity.
     * EXTRA_CHECKED_CONTACTS is a one-element array holding only this contact's clientId.
     */
    override fun onContactClick(contact: LocalContactDbo) {
        val activity = requireActivity()
        val result = Intent()
        with(result) {
            putExtra("EXTRA_PHONE", contact.phone)
            putExtra("EXTRA_CLIENT_ID", contact.clientId)
            putExtra("EXTRA_ROOM_NAME", contact.name.toString())
            putExtra("EXTRA_CHECKED_CONTACTS", arrayOf(contact.clientId))
        }
        activity.setResult(Activity.RESULT_OK, result)
        requireActivity().finish()
    }

    override fun contactListLoaded(contacts: List<LocalContactDbo>) {
        // Picker mode is switched on before super clears and refills the adapter.
        phoneContactsAdapter.contactPicker(true)
        super.contactListLoaded(contacts)
    }
}
