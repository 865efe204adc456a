package com.melrodor.chats.rooms.mvp

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaldavio.kutility.base.BaseViewHolder
import com.zaldavio.kutility.ext.bindView
import com.melrodor.base.Config
import com.melrodor.chat.R
import com.melrodor.chats.rooms.mvp.models.MessageStatus
import com.melrodor.chats.rooms.mvp.models.MessageType
import com.melrodor.db.RoomType
import com.melrodor.db.messages.ChatMessageDbo
import com.melrodor.image.GlideApp
import com.melrodor.utils.TimeUtils
import de.hdodenhof.circleimageview.CircleImageView

/**
 * One row of the rooms list (view_model_vsdialog): avatar, name, last message or typing state,
 * its time and delivery mark, unread counter, online dot and selection. Every view is set on each
 * bind, because holders are reused.
 */
class RoomViewHolder(root: View) : BaseViewHolder<RoomViewModel, RoomsListAdapterCallback>(root) {

    private val avatarView: CircleImageView by bindView(R.id.dialog_item_avatar)
    private val nameView: TextView by bindView(R.id.dialog_item_name)
    private val lastMessageView: TextView by bindView(R.id.dialog_item_last_message)
    private val timeView: TextView by bindView(R.id.dialog_item_time)
    private val statusView: ImageView by bindView(R.id.dialog_item_status)
    private val unreadView: TextView by bindView(R.id.dialog_item_unread)
    private val onlineView: View by bindView(R.id.dialog_item_online)
    private val selectedView: View by bindView(R.id.dialog_item_selected)

    init {
        // The listeners read the model bound at click time.
        root.setOnClickListener { callbacks?.onRoomClick(model) }
        root.setOnLongClickListener {
            callbacks?.onRoomLongClick(model)
            true
        }
        avatarView.setOnClickListener { callbacks?.onAvatarClick(model) }
    }

    override fun bind() {
        nameView.text = model.roomName ?: ""
        bindAvatar()
        bindLastMessage(model.lastMessage)

        unreadView.visibility = if (model.unread > 0) View.VISIBLE else View.GONE
        unreadView.text = model.unread.toString()

        // Presence is known only for the opponent of a private room.
        onlineView.visibility = if (model.type == RoomType.PRIVATE && model.isOnline) View.VISIBLE else View.GONE

        selectedView.visibility = if (model.isSelected) View.VISIBLE else View.GONE
        itemView.setBackgroundColor(itemView.resources.getColor(
                if (model.isSelected) R.color.transparent_100 else android.R.color.transparent))
    }

    private fun bindAvatar() {
        val avatar = model.avatar
        when {
            !avatar.isNullOrEmpty() -> {
                // Only reload when the view does not already show this url.
                if (avatarView.getTag(R.id.tag_avatar_url) != avatar) {
                    GlideApp.with(itemView.context).load(avatar).into(avatarView)
                    avatarView.setTag(R.id.tag_avatar_url, avatar)
                }
            }
            else -> {
                GlideApp.with(itemView.context).clear(avatarView)
                avatarView.setTag(R.id.tag_avatar_url, null)
                avatarView.setImageResource(if (model.type == RoomType.GROUP) R.drawable.ic_group_icon else R.drawable.ic_person)
            }
        }
    }

    /**
     * Typing replaces the last message text; the time and the delivery mark stay.
     */
    private fun bindLastMessage(message: ChatMessageDbo?) {
        lastMessageView.text = when {
            model.isTyping -> itemView.context.getString(R.string.dialog_user_is_typing)
            message == null -> ""
            else -> getMessagePreview(message)
        }

        timeView.text = message?.let { TimeUtils.formatLastMessageTime(itemView.context, it.createdAt) } ?: ""

        // The mark shows only on the client's own messages: one check for sent, two for read.
        val ownMessage = message != null && message.from == Config.instance.clientId
        val markRes: Int? = when {
            !ownMessage -> null
            message?.status == MessageStatus.STATUS_READ -> R.drawable.ic_check_all
            message?.status == MessageStatus.STATUS_DELIVERED || message?.status == MessageStatus.STATUS_NEW -> R.drawable.ic_check
            else -> null
        }
        if (markRes != null) {
            statusView.setImageResource(markRes)
            statusView.visibility = View.VISIBLE
        } else {
            statusView.visibility = View.GONE
        }
    }

    /**
     * Text messages show their text; attachments show what kind they are.
     */
    private fun getMessagePreview(message: ChatMessageDbo): String {
        val context = itemView.context
        return when (message.type) {
            MessageType.IMAGE -> context.getString(R.string.chat_extra_photo)
            MessageType.VIDEO -> context.getString(R.string.chat_extra_video)
            MessageType.AUDIO -> context.getString(R.string.chat_audio)
            MessageType.LOCATION -> context.getString(R.string.chat_extra_location)
            MessageType.STICKER -> context.getString(R.string.chat_sticker)
            MessageType.FILE -> context.getString(R.string.chat_file)
            else -> message.message
        }
    }
}
