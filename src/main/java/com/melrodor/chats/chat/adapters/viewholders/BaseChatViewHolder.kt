package com.melrodor.chats.chat.adapters.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melrodor.chats.chat.adapters.ChatAdapterViewHolderCallbacks
import com.melrodor.chats.chat.model.ChatMessageViewModel

/**
 * Common type of every chat list row, so ChatListAdapter can bind message rows and date headers
 * through one call.
 */
abstract class BaseChatViewHolder(root: View) : RecyclerView.ViewHolder(root) {

    /**
     * Called for every (re)bind; a recycled holder must reset whatever the previous model changed.
     */
    abstract fun bind(model: ChatMessageViewModel, callbacks: ChatAdapterViewHolderCallbacks?)
}
