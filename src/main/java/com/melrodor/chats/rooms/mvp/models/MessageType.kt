/*
 * Compile-time string constants for message type values, including a date_header kind and
 * REPLY_MESSAGE, whose value is message.
 */
package com.melrodor.chats.rooms.mvp.models

object MessageType {
    const val TEXT = "text"
    const val IMAGE = "image"
    const val AUDIO = "audio"
    const val VIDEO = "video"
    const val LOCATION = "location"
    const val STICKER = "sticker"
    const val FILE = "file"
    const val REPLY_MESSAGE = "message"
    const val DATE_HEADER = "date_header"
}
