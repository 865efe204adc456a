/*
 * Serializable request to create a named room for a user list, typed privateRoom by default.
 */
package com.melrodor.chats.rooms.mvp.models

import java.io.Serializable

class CreateRoomModel(
        val room_name: String,
        val users: List<String>,
        val type: String = "privateRoom"): Serializable
