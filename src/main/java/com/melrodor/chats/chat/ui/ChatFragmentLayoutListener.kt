package com.melrodor.chats.chat.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

import com.melrodor.chat.R

internal class ChatFragmentLayoutListener(internal val fragment: ChatFragment) : View.OnLayoutChangeListener {
    /**
     * Scrolls chat history down when the bottom edge of the view moves up
     */
    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // The bottom edge moved up, for example from 1800 to 1000 px, so the visible list area
        // shrank.
        if (bottom < oldBottom) {
            // Posted 100 ms later instead of scrolling inside the layout callback.
            fragment.view!!.findViewById<RecyclerView>(R.id.list_chat_messages).postDelayed(ChatFragmentScrollRunnable(this), 100)
        }
    }
}
