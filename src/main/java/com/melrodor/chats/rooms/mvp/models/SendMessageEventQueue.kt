/*
 * Same shape as SendMessageEvent, one read-only ChatMessageDbo, but a distinct type.
 */
package com.melrodor.chats.rooms.mvp.models

import com.melrodor.db.messages.ChatMessageDbo

class SendMessageEventQueue(
    val message: ChatMessageDbo
)
