/*
 * Socket event wrapping a ChatMessageDbo for a message status update.
 */
package com.melrodor.chats.rooms.mvp.models

import com.melrodor.db.messages.ChatMessageDbo

class MessageStatusEvent(val message: ChatMessageDbo) : SocketEvents()
