/*
 * Shows a chat's messages and date headers in a RecyclerView, choosing a layout from each item's
 * type string and its incoming flag. getItemViewType turns an item into a view type code, and
 * onCreateViewHolder turns that code into a date header holder or an incoming or outgoing message
 * holder. Items are matched by messageId throughout: adds skip ids already present, and updates,
 * selection and redraws look up the position by that id first.
 */
package com.melrodor.chats.chat.adapters

import android.content.Context
import android.view.ViewGroup
import com.zaldavio.kutility.base.RecyclerAdapter
import com.melrodor.chats.chat.adapters.viewholders.BaseChatViewHolder
import com.melrodor.chats.chat.adapters.viewholders.ChatMessageDateViewHolder
import com.melrodor.chats.chat.adapters.viewholders.ChatMessageViewHolder
import com.melrodor.chats.chat.model.ChatMessageViewModel

class ChatListAdapter(
	val context: Context,
	callbacks: ChatAdapterViewHolderCallbacks,
	private val isGroup: Boolean = false
) : RecyclerAdapter<ChatMessageViewModel, ChatAdapterViewHolderCallbacks, BaseChatViewHolder>(
	context, callbacks
) {

    override fun getItemViewType(position: Int): Int {
        // Date headers are checked first, so a header is never treated as a message whatever its
        // incoming flag.
        return if (data[position].type == "date_header") {
	            VIEW_TYPE_DATE_HEADER
        } else if (!data[position].incoming) {
	            // Each known outgoing type has its own code in the 200 range; an unknown type,
	            // such as "poll", falls back to the text code 200.
	            when (data[position].type) {
		            "text" -> VIEW_TYPE_MESSAGE_OUT_TEXT
		            "audio" -> VIEW_TYPE_MESSAGE_OUT_AUDIO
		            "video" -> VIEW_TYPE_MESSAGE_OUT_VIDEO
		            "image" -> VIEW_TYPE_MESSAGE_OUT_IMAGE
		            "file" -> VIEW_TYPE_MESSAGE_OUT_FILE
		            "location" -> VIEW_TYPE_MESSAGE_OUT_LOCATION
		            "sticker" -> VIEW_TYPE_MESSAGE_OUT_STICKER
		            else -> VIEW_TYPE_MESSAGE_OUT_TEXT
	            }
        } else {
	            // Incoming types use the 300 range the same way, with the text code 300 as the
	            // fallback.
	            when (data[position].type) {
		            "text" -> VIEW_TYPE_MESSAGE_IN_TEXT
		            "audio" -> VIEW_TYPE_MESSAGE_IN_AUDIO
		            "video" -> VIEW_TYPE_MESSAGE_IN_VIDEO
		            "image" -> VIEW_TYPE_MESSAGE_IN_IMAGE
		            "file" -> VIEW_TYPE_MESSAGE_IN_FILE
		            "location" -> VIEW_TYPE_MESSAGE_IN_LOCATION
		            "sticker" -> VIEW_TYPE_MESSAGE_IN_STICKER
		            else -> VIEW_TYPE_MESSAGE_IN_TEXT
	            }
            }
    }

    override fun addItem(item: ChatMessageViewModel) {
        // An item whose messageId is already in the list is ignored, so adding the same message
        // twice shows it once.
        val pos = findPositionById(item.messageId)
        if (pos == -1) {
            super.addItem(item)
        }
    }

    override fun addItems(items: List<ChatMessageViewModel>) {
        // Items are checked only against the current data, so two items with the same id within
        // one batch are both added.
        val newItems = items.filter { item ->
	            data.find { it.messageId == item.messageId } == null
            }
        super.addItems(newItems)
    }

    override fun getItemToId(): (ChatMessageViewModel) -> Long = { -1 }

    override fun onBindViewHolder(holder: BaseChatViewHolder, position: Int) {
        holder.bind(getItem(position), callbacks)
    }

    fun updateMessageText(model: ChatMessageViewModel) {
        // The message must already be in the list, since an unknown id gives position -1.
        val pos = findPositionById(model.messageId)
        // Only the text is copied into the stored item; the other fields of model are not used.
        getItem(pos).message = model.message
        notifyItemChanged(pos)
    }

    fun setSelected(message: ChatMessageViewModel, isSelected: Boolean) {
        // Sets the flag on the stored item with the matching id, not on the passed object, and
        // then redraws that row.
        data.find { it.messageId == message.messageId }?.isSelected = isSelected
        notifyItemChanged(message)
    }

    fun notifyItemChanged(message: ChatMessageViewModel) {
        notifyItemChanged(findPositionById(message.messageId))
    }

    /**
     * Takes a position in data, not a message id; it sets shouldBeNotified on that item and
     * rebinds the row.
     */
    fun notify(messageIndex: Int) {
        data[messageIndex].shouldBeNotified = true
        notifyItemChanged(messageIndex)
    }

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseChatViewHolder {
		return when (viewType) {
			// Outgoing image, audio, video, location, text and file messages share the generic
			// outgoing holder; only stickers get their own outgoing layout.
			VIEW_TYPE_MESSAGE_OUT_IMAGE, VIEW_TYPE_MESSAGE_OUT_AUDIO, VIEW_TYPE_MESSAGE_OUT_VIDEO, VIEW_TYPE_MESSAGE_OUT_LOCATION, VIEW_TYPE_MESSAGE_OUT_TEXT -> ChatMessageViewHolder.createOutgoing(
				inflater, parent
			)
			VIEW_TYPE_MESSAGE_OUT_STICKER -> ChatMessageViewHolder.createOutgoingSticker(
				inflater, parent
			)
			VIEW_TYPE_DATE_HEADER -> ChatMessageDateViewHolder.create(inflater, parent)
			// Incoming stickers and files use the same incoming holder as the other incoming
			// types, and only incoming holders receive isGroup.
			VIEW_TYPE_MESSAGE_IN_IMAGE, VIEW_TYPE_MESSAGE_IN_AUDIO, VIEW_TYPE_MESSAGE_IN_VIDEO, VIEW_TYPE_MESSAGE_IN_LOCATION, VIEW_TYPE_MESSAGE_IN_TEXT -> ChatMessageViewHolder.createIncoming(
				inflater, parent, isGroup
			)
			VIEW_TYPE_MESSAGE_OUT_FILE -> ChatMessageViewHolder.createOutgoing(inflater, parent)
			VIEW_TYPE_MESSAGE_IN_FILE, VIEW_TYPE_MESSAGE_IN_STICKER -> ChatMessageViewHolder.createIncoming(
				inflater, parent, isGroup
			)
			else -> ChatMessageViewHolder.createOutgoing(inflater, parent)
		}
	}

    /**
     * Returns -1 when no item has the id.
     */
    fun findPositionById(messageId: String) = data.indexOfFirst { it.messageId == messageId }

    fun removeItemByMessageId(id: String) {
        val itemToRemove = data.find { it.messageId == id }

        itemToRemove?.let {
            // Removes the matching item from data; an unknown id changes nothing.
            data.remove(it)
        }
    }

	companion object {
		private const val VIEW_TYPE_MESSAGE = 0
		private const val VIEW_TYPE_DATE_HEADER = 1

		private const val VIEW_TYPE_MESSAGE_OUT_TEXT = 200
		private const val VIEW_TYPE_MESSAGE_OUT_IMAGE = 201
		private const val VIEW_TYPE_MESSAGE_OUT_AUDIO = 202
		private const val VIEW_TYPE_MESSAGE_OUT_VIDEO = 203
		private const val VIEW_TYPE_MESSAGE_OUT_LOCATION = 204
		private const val VIEW_TYPE_MESSAGE_OUT_STICKER = 206
		private const val VIEW_TYPE_MESSAGE_OUT_FILE = 207

		private const val VIEW_TYPE_MESSAGE_IN_TEXT = 300
		private const val VIEW_TYPE_MESSAGE_IN_AUDIO = 301
		private const val VIEW_TYPE_MESSAGE_IN_IMAGE = 302
		private const val VIEW_TYPE_MESSAGE_IN_VIDEO = 303
		private const val VIEW_TYPE_MESSAGE_IN_LOCATION = 304
		private const val VIEW_TYPE_MESSAGE_IN_STICKER = 306
		private const val VIEW_TYPE_MESSAGE_IN_FILE = 307
	}

	fun removeSelection() {
		// Clears the flag on every item, then redraws the whole list with a single
		// notifyDataSetChanged call.
		data.forEach {
			it.isSelected = false
        }
        notifyDataSetChanged()
    }
}
