package com.melrodor.chats.chat.ui

import android.view.View

/**
 * Click listener that does nothing
 */
internal object ChatFragmentNoOpClickListener : View.OnClickListener {
    /**
     * Left empty on purpose: one shared instance for views whose clicks must do nothing.
     */
    override fun onClick(v: View?) {
    }
}
