/*
 * Replaces all of the chat adapter's items with a copy of the given history. It then scrolls the
 * fragment's message list to the newest entry.
 */
package com.melrodor.chats.chat.ui

import androidx.recyclerview.widget.RecyclerView

import com.melrodor.chat.R
import com.melrodor.chats.chat.adapters.ChatListAdapter
import com.melrodor.chats.chat.model.ChatMessageViewModel

/**
 * Runnable that sets history for [ChatFragment.adapter]
 */
internal class ChatFragmentInitHistoryRunnable(
        private val adapter: ChatListAdapter,
        private val fragment: ChatFragment,
        private val messages: List<ChatMessageViewModel>
) : Runnable {
    override fun run() {
        adapter.setItems(ArrayList(messages))
        // itemCount - 1 is the last index, so 5 messages scroll to position 4; the !! throws if
        // the fragment has no view.
        fragment.view!!.findViewById<RecyclerView>(R.id.list_chat_messages).scrollToPosition(adapter.itemCount - 1)
    }
}
