/*
 * Serializable request with a room id, a status string and a Long timestamp for marking messages.
 */
package com.melrodor.chats.rooms.mvp.models

import java.io.Serializable

class MarkMessagesByTsRequest(val room_id: String, val status: String, val timestamp: Long): Serializable {

}
