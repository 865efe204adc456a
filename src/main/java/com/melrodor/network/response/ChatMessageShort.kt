/*
 * Gson-mapped, Serializable message record whose JSON keys are fixed by @SerializedName. The class
 * has a no-argument constructor, so keys missing from the JSON keep the Kotlin defaults: message
 * and messageId stay empty, status is MessageStatus.STATUS_NONE, type is "text", and attachments,
 * userId and both timestamps stay null.
 */
package com.melrodor.network.response

import com.google.gson.annotations.SerializedName
import com.melrodor.chats.rooms.mvp.models.MessageStatus
import com.melrodor.db.messages.Attachment
import java.io.Serializable

class ChatMessageShort : Serializable {
    @SerializedName("message") var message: String = ""

    @SerializedName("message_id") var messageId: String = ""

    @SerializedName("status") var status: String = MessageStatus.STATUS_NONE

    @SerializedName("type") var type: String = "text"

    @SerializedName("attachments") var attachments: List<Attachment>? = null

    @SerializedName("user_id") var userId: String? = null

    @SerializedName("created_at") var createdAt: Long? = null

    @SerializedName("modified_at") var modifiedAt: Long? = null
}
