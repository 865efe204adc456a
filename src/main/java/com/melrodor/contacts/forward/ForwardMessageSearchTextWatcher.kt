/*
 * Drives ForwardMessagePresenter from a search field: each text change reloads or filters contacts
 * and also searches chats with the same text.
 */
package com.melrodor.contacts.forward

import android.content.Context
import android.text.Editable
import android.text.TextWatcher

class ForwardMessageSearchTextWatcher(
    val presenter: ForwardMessagePresenter,
    val context: Context?
) : TextWatcher {
    var isVoip = false

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Null text counts as empty.
        val text = s?.toString().orEmpty()
        if (text.isEmpty()) {
            // Empty text reloads the full contact list using the presenter's stored VoIP choice,
            // not isVoip.
            presenter.getContacts()
        } else {
            presenter.findContacts(text, isVoip)
        }
        presenter.search(text)
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

}
