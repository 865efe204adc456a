package com.melrodor.chats.rooms.mvp

import android.os.Parcel
import android.os.Parcelable
import com.melrodor.db.messages.ChatMessageDbo

/**
 * A room as the chat screens show it, built from RoomDbo by RoomToRoomViewModelMapper. users holds
 * the other members' ids (the current client is left out); type is a RoomType value. isTyping,
 * isSelected and isOnline are screen state and start false.
 *
 * Equality is identity: the lists find a model by roomId, or by the very instance they hold.
 */
class RoomViewModel(val roomId: String) : Parcelable {

    var roomName: String? = null
    var type: String? = null
    var users: List<String>? = null
    var avatar: String? = null
    var unread: Int = 0
    var lastMessage: ChatMessageDbo? = null

    var isTyping: Boolean = false
    var isSelected: Boolean = false

    /**
     * Presence of the opponent in a private room; set through setOnline.
     */
    var isOnline: Boolean = false
        private set

    fun setOnline(online: Boolean) {
        isOnline = online
    }

    private constructor(parcel: Parcel) : this(parcel.readString() ?: "") {
        roomName = parcel.readString()
        type = parcel.readString()
        users = parcel.createStringArrayList()
        avatar = parcel.readString()
        unread = parcel.readInt()
        lastMessage = parcel.readSerializable() as ChatMessageDbo?
        isTyping = parcel.readInt() != 0
        isSelected = parcel.readInt() != 0
        isOnline = parcel.readInt() != 0
    }

    /**
     * The last message goes as a Serializable, with its attachments.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(roomId)
        dest.writeString(roomName)
        dest.writeString(type)
        dest.writeStringList(users)
        dest.writeString(avatar)
        dest.writeInt(unread)
        dest.writeSerializable(lastMessage)
        dest.writeInt(if (isTyping) 1 else 0)
        dest.writeInt(if (isSelected) 1 else 0)
        dest.writeInt(if (isOnline) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<RoomViewModel> {

            // Reads fields in the order writeToParcel writes them.
            override fun createFromParcel(source: Parcel): RoomViewModel = RoomViewModel(source)

            override fun newArray(size: Int): Array<RoomViewModel?> = arrayOfNulls(size)
        }
    }
}
