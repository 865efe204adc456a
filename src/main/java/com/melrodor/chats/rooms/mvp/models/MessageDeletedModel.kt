/*
 * Serializable record of a deleted message: its message id, room id and an Int user id.
 */
package com.melrodor.chats.rooms.mvp.models

import java.io.Serializable

class MessageDeletedModel(
        val message_id: String,
        val room_id: String,
        val user_id: Int
) : Serializable
