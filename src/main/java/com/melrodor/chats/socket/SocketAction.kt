/*
 * Holds string constants for socket actions in one singleton, so callers refer to them by name.
 * Two status actions differ by what they key on: timestamp or id.
 */
package com.melrodor.chats.socket

object SocketAction {

    val RENAME_ROOM = "room_rename"
    val CREATE_ROOM = "create_room"
    val UPDATE_ROOM = "update_room"
    val SET_MESSAGES_STATUS_BY_TS = "message_status_ts"
    val SET_MESSAGES_STATUS_BY_ID = "message_status"
    val DELETE_ROOM = "delete_room"
    val SEND_MESSAGE = "on_message"
    val DELETE_MESSAGE = "delete_message"
    val TYPING = "on_typing"
    val STOP_TYPING = "stop_typing"
    val JOIN = "on_join"

}
