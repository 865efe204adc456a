/*
 * Keeps the chat room list in step with live updates. Each public method finds a room by room id,
 * last message id or member user id. It then changes or replaces the model in the shared data list
 * from BaseAdapter and notifies the changed, moved or removed position. The list stays ordered
 * newest last message first: addItems sorts it, and roomChanged moves a room with a newer message
 * to the top.
 */
package com.melrodor.chats.rooms.mvp

import android.content.Context
import android.view.View
import com.zaldavio.kutility.base.BaseAdapter
import com.melrodor.chat.R
import com.melrodor.chats.chat.model.ChatMessageViewModel
import com.melrodor.db.RoomType

class RoomsAdapter(context: Context, callbacks: RoomsListAdapterCallback) : BaseAdapter<RoomViewModel, RoomsListAdapterCallback, RoomViewHolder>(context, callbacks) {

    companion object {
        val TAG = RoomsAdapter::class.java.simpleName
    }

    override fun getItemLayout(): Int = R.layout.view_model_vsdialog

    override fun createViewHolder(view: View): RoomViewHolder = RoomViewHolder(view)

    // newest rooms first
    override fun addItems(items: List<RoomViewModel>) {
        // Rooms with no last message or a null modifiedAt sort last, because descending order puts
        // null keys at the end.
        super.addItems(items.sortedByDescending { it.lastMessage?.modifiedAt })
    }


    private fun findItem(room: RoomViewModel?): Int {
        room ?: return -1
        return data.indexOf(room)
    }

    fun setSelected(roomId: String, isSelected: Boolean) {
        val model = findRoomModelByRoomId(roomId)

        model?.let {
            it.isSelected = isSelected
            notifyRoomChanged(it)
        }
    }

    fun updateMessageStatus(message: ChatMessageViewModel) {
        message.status ?: return

        data.forEach {
            val msg = it.lastMessage
            if (msg?.id == message.messageId) {
                msg?.status = message.status!!
                notifyRoomChanged(it)
                // Stops at the first room whose last message matches, so at most one row is
                // refreshed.
                return
            }
        }
    }


    fun setTyping(roomId: String, userId: String, isTyping: Boolean) {
        val model = findRoomModelByRoomId(roomId)
        model?.let { room ->
            if (room.type == RoomType.PRIVATE) {
                room.isTyping = isTyping
                notifyRoomChanged(room)
            }
        }
    }

    fun removeRoom(roomId: String) {
        val pos = findPosByRoomId(roomId)
        if (pos >= 0) {
            data.removeAt(pos)
            notifyItemRemoved(pos)
        }
    }

    private fun findPosByRoomId(roomId: String): Int {
        for ((i, model) in data.withIndex()) {
            if (model.roomId == roomId) {
                return i
            }
        }
        return -1
    }


    private fun findRoomModelByRoomId(roomId: String): RoomViewModel? {
        return data.firstOrNull { it.roomId == roomId }
    }

    private fun notifyRoomChanged(room: RoomViewModel) {
        val pos = findItem(room)
        if (pos >= 0)
            notifyItemChanged(pos)
    }

    fun roomChanged(room: RoomViewModel) {
        val pos = findPosByRoomId(room.roomId)
        if (pos == -1) return

        data[pos] = room
        val lastMessage = room.lastMessage

        val newTs = lastMessage?.modifiedAt ?: 0L
        // This is read after the replacement above, so a room that is already first compares equal
        // and is only refreshed in place. For example, newTs 500 at position 3 against 400 at the
        // top moves the room to 0. Missing timestamps count as 0.
        val oldTs = data[0].lastMessage?.modifiedAt ?: 0L
        if (newTs > oldTs) {
            data.removeAt(pos)
            data.add(0, room)
            notifyItemMoved(pos, 0)
            notifyItemChanged(0)

            callbacks?.onRoomMoveToTop()
        } else {
            notifyItemChanged(pos)
        }
    }

    fun updateOnlineStatus(userId: String?, isOnline: Boolean) {
        userId ?: return

        // Only the first room whose users contain the id is updated.
        val model = data.firstOrNull {it.users?.contains(userId) ?: false}
        model?.setOnline(isOnline)
        model?.let {
            notifyRoomChanged(it)
        }
    }

}
