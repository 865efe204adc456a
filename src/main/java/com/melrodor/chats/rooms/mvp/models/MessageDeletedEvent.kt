/*
 * Socket event wrapping a MessageDeletedModel.
 */
package com.melrodor.chats.rooms.mvp.models

class MessageDeletedEvent(val model: MessageDeletedModel) : SocketEvents()
