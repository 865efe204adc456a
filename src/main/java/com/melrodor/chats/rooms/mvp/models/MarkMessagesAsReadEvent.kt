/*
 * Event carrying the ChatMessageDbo records to mark as read.
 */
package com.melrodor.chats.rooms.mvp.models

import com.melrodor.db.messages.ChatMessageDbo

class MarkMessagesAsReadEvent(val message: List<ChatMessageDbo>)
