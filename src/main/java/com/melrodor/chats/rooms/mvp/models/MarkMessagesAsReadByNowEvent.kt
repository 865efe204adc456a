/*
 * Event pairing a room id with a Long time for marking messages read.
 */
package com.melrodor.chats.rooms.mvp.models

class MarkMessagesAsReadByNowEvent(val roomId: String, val time: Long) {

}
