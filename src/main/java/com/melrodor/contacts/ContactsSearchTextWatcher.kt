/*
 * Turns each edit of a search field into a contact query: an empty field asks the presenter for
 * the full list, and any other text is searched for.
 */
package com.melrodor.contacts

import android.content.Context
import android.text.Editable
import android.text.TextWatcher

class ContactsSearchTextWatcher(val presenter: ContactListPresenter, val context: Context?) : TextWatcher {

    /**
     * Passed unchanged to findContacts, so it must be set before typing starts to affect the
     * search.
     */
    var isVoip: Boolean = false



    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val text = s?.toString() ?: ""
        if (text.isEmpty()) presenter.getContacts(null)
        else presenter.findContacts(text, isVoip)
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

}
