/*
 * Serializable chat entry holding only a date, carried in the message text.
 */
package com.melrodor.chats.chat.model

import java.io.Serializable

class ChatHeader(val date: String): ChatMessageViewModel(
        "", date, "", 0, 0, false, "", "", "", null
), Serializable
