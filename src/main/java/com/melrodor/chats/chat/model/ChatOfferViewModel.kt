/*
 * A chat message that also carries an offer status. All other arguments go unchanged to
 * ChatMessageViewModel, with userId becoming fromUserId and senderName left null.
 */
package com.melrodor.chats.chat.model

import com.melrodor.db.messages.Attachment

class ChatOfferViewModel(
    val offerStatus: OfferStatus,
    messageId: String,
    message: String,
    roomId: String?,
    createdAd: Long,
    modifiedAt: Long,
    incoming: Boolean,
    type: String,
    userId: String?,
    status: String?,
    attachments: List<Attachment>?
): ChatMessageViewModel(
        messageId,
        message,
        roomId,
        createdAd,
        modifiedAt,
        incoming,
        type,
        userId,
        status,
        attachments)
