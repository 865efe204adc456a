package com.melrodor.db.messages

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Database entity for a chat message.
 */
@Entity(tableName = "messages_chat",
    primaryKeys = ["message_id"]
)
/**
 * JSON user_id maps to from and is stored in column client_id. Fields without SerializedName keep
 * their Kotlin names in JSON. isDeleted defaults to 0 for JSON and constructors that omit it.
 * Attachments are stored in the row as JSON (AttachmentsConverter).
 */
data class ChatMessageDbo(
    @SerializedName("message_id") @ColumnInfo(name = "message_id") val id: String,
    @ColumnInfo(name = "message") var message: String,
    @SerializedName("room_id") @ColumnInfo(name = "room_id") val roomId: String,
    @SerializedName("created_at") @ColumnInfo(name = "created_at") var createdAt: Long,
    @SerializedName("modified_at") @ColumnInfo(name = "modified_at") var modifiedAt: Long,
    @ColumnInfo(name = "type") val type: String,
    @SerializedName("user_id") @ColumnInfo(name = "client_id") val from: String,
    @SerializedName("status") @ColumnInfo(name = "status") var status: String,
    @ColumnInfo(name = "is_sent") var sent: Boolean,
    @SerializedName("attachments") @ColumnInfo(name = "attachments") val attachments: MutableList<Attachment>,
    @ColumnInfo(name = "is_deleted") var isDeleted: Int = 0
) : Serializable
