/*
 * Pairs a room id with a message status string.
 */
package com.melrodor.chats.rooms.mvp.models

class MessageStatusModel(val room_id: String, val status: String) {

}
