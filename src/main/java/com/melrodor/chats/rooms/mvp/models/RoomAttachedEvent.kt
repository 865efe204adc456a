/*
 * Socket event carrying the RoomDbo of an attached room.
 */
package com.melrodor.chats.rooms.mvp.models

import com.melrodor.db.rooms.RoomDbo

class RoomAttachedEvent(val model: RoomDbo) : SocketEvents()
