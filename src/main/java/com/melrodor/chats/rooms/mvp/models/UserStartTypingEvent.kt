/*
 * SocketEvents subtype that pairs a user id with a room id.
 */
package com.melrodor.chats.rooms.mvp.models

class UserStartTypingEvent(val user_id: String, val room_id: String) : SocketEvents()
