/*
 * Serializable delete request for one message; the Boolean flag is sent as the string true or
 * false in the field all.
 */
package com.melrodor.chats.rooms.mvp.models

import java.io.Serializable

class DeleteMessageRequest(val message_id: String, deleteForOpponent: Boolean) : Serializable {
    val all: String = if (deleteForOpponent) "true" else "false"
}
