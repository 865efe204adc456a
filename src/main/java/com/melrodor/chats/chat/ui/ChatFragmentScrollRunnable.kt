package com.melrodor.chats.chat.ui

import androidx.recyclerview.widget.RecyclerView

import com.melrodor.chat.R

/**
 * Runnable that scrolls to the bottom of chat history
 */
internal class ChatFragmentScrollRunnable(private val listener: ChatFragmentLayoutListener) : Runnable {
    override fun run() {
        // With no adapter the position is 1 - 1 = 0, the top; otherwise it is the last item.
        listener.fragment.view!!.findViewById<RecyclerView>(R.id.list_chat_messages).scrollToPosition((listener.fragment.adapter?.itemCount ?: 1) - 1)
    }
}
