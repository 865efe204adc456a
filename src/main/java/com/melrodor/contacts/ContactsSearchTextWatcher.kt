package com.melrodor.contacts

import android.content.Context
import android.text.Editable
import android.text.TextWatcher

class ContactsSearchTextWatcher(val presenter: ContactListPresenter, val context: Context?) : TextWatcher {

    var isVoip: Boolean = false



    /**
     * Runs on each keystroke: empty text reloads the full list, anything else searches with the
     * isVoip flag.
     */
    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        val str = p0?.toString() ?: ""
        if (str.isEmpty()) presenter.getContacts(null)
        else presenter.findContacts(str, isVoip)
    }

    override fun afterTextChanged(p0: Editable?) {
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

}
