package com.melrodor.chats.chat.model

/**
 * State of a business offer shown in the chat (ChatOfferViewModel).
 */
enum class OfferStatus {
    NEW,
    ACCEPTED,
    DECLINED
}
