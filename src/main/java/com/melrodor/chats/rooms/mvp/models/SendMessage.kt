/*
 * Builds an outgoing message from a ChatMessageDbo, taking its id, text, room, sender, type and
 * attachments.
 */
package com.melrodor.chats.rooms.mvp.models

import com.melrodor.db.messages.Attachment
import com.melrodor.db.messages.ChatMessageDbo

import java.util.Calendar

class SendMessage(messageData: ChatMessageDbo) {
    var message_id: String = messageData.id
    var message: String = messageData.message
    var room_id: String? = messageData.roomId
    var user_id: String = messageData.from
    var type: String? = messageData.type
    /**
     * Set when this object is built, not read from messageData, and status always starts as
     * STATUS_NONE.
     */
    var created_at: Long = Calendar.getInstance().timeInMillis
    var status: String = MessageStatus.STATUS_NONE
    var attachments: List<Attachment> = messageData.attachments
}
