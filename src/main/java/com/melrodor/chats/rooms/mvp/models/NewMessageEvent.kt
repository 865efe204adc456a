/*
 * Socket event wrapping a ChatMessageDbo for a new message.
 */
package com.melrodor.chats.rooms.mvp.models

import com.melrodor.db.messages.ChatMessageDbo

class NewMessageEvent(val msg: ChatMessageDbo) : SocketEvents()
