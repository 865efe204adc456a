/*
 * Shows one date header in the chat list. create inflates the date row layout without attaching
 * it, and bind copies the header's message text into the date TextView.
 */
package com.melrodor.chats.chat.adapters.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melrodor.chat.R
import com.melrodor.chats.chat.adapters.ChatAdapterViewHolderCallbacks
import com.melrodor.chats.chat.model.ChatMessageViewModel

/**
 * Date separator row. A header model (ChatMessageViewModel.createHeader) carries the already
 * formatted day in its message field.
 */
class ChatMessageDateViewHolder(root: View) : BaseChatViewHolder(root) {

    /**
     * Looked up once when the holder is made and reused on every rebind.
     */
    private val dateText: TextView = root.findViewById(R.id.chat_date_text)

    override fun bind(model: ChatMessageViewModel, callbacks: ChatAdapterViewHolderCallbacks?) {
        dateText.text = model.message
    }

    companion object {
        fun create(inflater: LayoutInflater, parent: ViewGroup): BaseChatViewHolder {
            // attachToRoot is false because RecyclerView adds the row view itself. The parent is
            // still passed so that the layout's params are resolved against it.
            val root: View = inflater.inflate(R.layout.item_chat_date, parent, false)
            return ChatMessageDateViewHolder(root)
        }
    }
}
