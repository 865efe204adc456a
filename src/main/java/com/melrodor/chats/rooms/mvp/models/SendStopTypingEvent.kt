/*
 * Carries only a room id and, unlike UserStopTypingEvent, is not a SocketEvents subtype.
 */
package com.melrodor.chats.rooms.mvp.models

class SendStopTypingEvent(val room_id: String)
