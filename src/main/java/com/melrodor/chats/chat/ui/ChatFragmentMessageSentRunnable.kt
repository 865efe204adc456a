/*
 * Appends one message the user sent to the chat adapter and scrolls the fragment's message list
 * down, so the new message is in view.
 */
package com.melrodor.chats.chat.ui

import androidx.recyclerview.widget.RecyclerView

import com.melrodor.chat.R
import com.melrodor.chats.chat.adapters.ChatListAdapter
import com.melrodor.chats.chat.model.ChatMessageViewModel

/**
 * Update the chat history adapter after new message is sent
 */
internal class ChatFragmentMessageSentRunnable(
        private val adapter: ChatListAdapter,
        private val fragment: ChatFragment,
        private val message: ChatMessageViewModel
) : Runnable {
    override fun run() {
        adapter.addItem(message)
        // Scrolls to the last index; for example, after a 10th item it goes to position 9, and a
        // missing view makes !! throw.
        fragment.view!!.findViewById<RecyclerView>(R.id.list_chat_messages).scrollToPosition(adapter.itemCount - 1)
    }

}
