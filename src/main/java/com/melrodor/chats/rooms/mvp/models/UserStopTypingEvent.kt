/*
 * Same fields as UserStartTypingEvent, kept as a separate SocketEvents subtype.
 */
package com.melrodor.chats.rooms.mvp.models

class UserStopTypingEvent(val user_id: String, val room_id: String) : SocketEvents()
