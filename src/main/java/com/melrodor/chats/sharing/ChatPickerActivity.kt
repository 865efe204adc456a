/*
 * Hosts the contact picker: on creation it shows the picker fragment in the container and puts it
 * on the back stack, and back navigation closes the whole activity.
 */
package com.melrodor.chats.sharing

import android.os.Bundle
import com.zaldavio.kutility.base.BaseActivity
import com.melrodor.chat.R

class ChatPickerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_picker)
        // The fragment goes onto the back stack, so the first back press would only pop it and
        // leave an empty container.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, ChatPickerFragment.newInstance())
            .addToBackStack(ChatPickerFragment.TAG)
            .commit()
    }

    /**
     * super pops the picker off the back stack, then finish() closes the activity so the user
     * never sees the empty screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
