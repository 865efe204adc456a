/*
 * Callback for a tapped RoomViewItem; RoomListAdapter takes one as its callbacks.
 */
package com.melrodor.contacts.forward

interface RoomListListener {
    fun onRoomClick(room: RoomViewItem)
}
