/*
 * Mutable holder whose fields start as null, -1 and an empty string until assigned.
 */
package com.melrodor.chats.rooms.mvp.models

class StatusChatMessage {
    var status: Map<String, String>? = null
    var message_id = -1
    var message = ""
}
