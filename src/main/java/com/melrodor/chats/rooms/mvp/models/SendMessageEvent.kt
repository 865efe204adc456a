/*
 * Wraps one ChatMessageDbo in an event object as a read-only property.
 */
package com.melrodor.chats.rooms.mvp.models

import com.melrodor.db.messages.ChatMessageDbo

class SendMessageEvent(val message: ChatMessageDbo)
