/*
 * Actions a chat message view holder reports back to its screen: taps on media, files, locations
 * and quoted parent messages, plus selection changes and reply requests. ChatListAdapter passes
 * one instance to every holder it binds.
 */
package com.melrodor.chats.chat.adapters

import com.melrodor.chats.chat.adapters.viewholders.ChatMessageViewHolder
import com.melrodor.chats.chat.model.ChatMessageViewModel
import com.melrodor.db.messages.Attachment

interface ChatAdapterViewHolderCallbacks {
    fun onImageClick(url: String)
    fun onVideoClick(url: String)
    fun onAudioClick(attachment: Attachment, viewHolder: ChatMessageViewHolder)
    fun onFileClick(url: String)
    fun onLocationClick(location: String)
    fun onParentMessageClick(parentMessage: ChatMessageViewModel)
    fun onSelectedStateChanged(model: ChatMessageViewModel)
    fun onReplyClick(model: ChatMessageViewModel)

}
