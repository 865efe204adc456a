package com.melrodor.db.rooms

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.google.gson.annotations.SerializedName
import com.melrodor.db.ChatUser
import com.melrodor.db.messages.ChatMessageDbo
import java.io.Serializable

/**
 * A chat room, as the chat server sends it (JSON keys in SerializedName) and as it is stored
 * locally. users and lastMessage are stored as JSON text through RoomConverters. type is a RoomType
 * value. unread counts the messages received since the room was last opened.
 */
@Entity(
    tableName = "rooms",
    primaryKeys = ["room_id"]
)
class RoomDbo(
    @SerializedName("room_id") @ColumnInfo(name = "room_id") val id: String,
    @SerializedName("image") @ColumnInfo(name = "image") var image: String?,
    @SerializedName("users") @ColumnInfo(name = "users") var users: List<ChatUser>?,
    @SerializedName("owner") @ColumnInfo(name = "owner") var owner: String?,
    @SerializedName("room_name") @ColumnInfo(name = "name") var name: String?,
    @SerializedName("type") @ColumnInfo(name = "type") var type: String,
    @SerializedName("description") @ColumnInfo(name = "description") var description: String?,
    @SerializedName("unread") @ColumnInfo(name = "unread") var unread: Int,
    @SerializedName("last_message") @ColumnInfo(name = "last_message") var lastMessage: ChatMessageDbo? = null
) : Serializable {

    /**
     * Equality and hashCode use only id, the primary key, so a room from the server equals its
     * stored copy even when unread or the last message differ.
     */
    override fun equals(other: Any?): Boolean = other is RoomDbo && other.id == id

    override fun hashCode(): Int = id.hashCode()
}
