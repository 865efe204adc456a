/*
 * Listener for room row clicks, long clicks, avatar clicks and a room moving to the top.
 */
package com.melrodor.chats.rooms.mvp

interface RoomsListAdapterCallback {
    fun onRoomMoveToTop()
    fun onRoomClick(room: RoomViewModel)
    fun onRoomLongClick(room: RoomViewModel)
    fun onAvatarClick(room: RoomViewModel)
}
