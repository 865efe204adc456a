/*
 * Carries only a room id and, unlike UserStartTypingEvent, is not a SocketEvents subtype.
 */
package com.melrodor.chats.rooms.mvp.models

class SendStartTypingEvent(val room_id: String)
