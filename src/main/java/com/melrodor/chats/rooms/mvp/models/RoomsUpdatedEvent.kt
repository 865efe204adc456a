/*
 * SocketEvents subtype with no data, so its class alone identifies it.
 */
package com.melrodor.chats.rooms.mvp.models

class RoomsUpdatedEvent : SocketEvents()
