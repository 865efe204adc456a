/*
 * Event holding a message id and the Boolean all flag for a delete.
 */
package com.melrodor.chats.rooms.mvp.models

class MessageDeleteRequestEvent(val messageId: String, val all: Boolean) {

}
