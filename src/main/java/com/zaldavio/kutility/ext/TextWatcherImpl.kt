package com.zaldavio.kutility.ext

import android.text.Editable
import android.text.TextWatcher

/**
 * No-op TextWatcher; subclasses override only the callbacks they need.
 */
open class TextWatcherImpl : TextWatcher {
    /**
     * Used directly, this class is a watcher that ignores every edit.
     */
    override fun afterTextChanged(s: Editable?) = Unit

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
}
