/*
 * Appends one incoming message to the chat adapter and scrolls the fragment's message list down,
 * so the new message is in view.
 */
package com.melrodor.chats.chat.ui

import androidx.recyclerview.widget.RecyclerView

import com.melrodor.chat.R
import com.melrodor.chats.chat.adapters.ChatListAdapter
import com.melrodor.chats.chat.model.ChatMessageViewModel

/**
 * Update the chat history adapter after new message is received
 */
internal class ChatFragmentMessageReceivedRunnable(
        private val adapter: ChatListAdapter,
        private val fragment: ChatFragment,
        private val message: ChatMessageViewModel
) : Runnable {
    override fun run() {
        adapter.addItem(message)
        // Requires the fragment's view to exist, since !! throws on null; for example, the 8th
        // item added scrolls to position 7.
        fragment.view!!.findViewById<RecyclerView>(R.id.list_chat_messages).scrollToPosition(adapter.itemCount - 1)
    }

}
