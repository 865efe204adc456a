/*
 * Holds a room id and user list, and request_id is nullable but defaults to an empty string.
 */
package com.melrodor.chats.rooms.mvp.models

class UpdateRoomEvent(
    val room_id: String,
    val users: List<String>,
    var request_id: String? = ""
)
