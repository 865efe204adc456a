/*
 * SocketEvents subtype holding one user string, with the same shape as UserOnline.
 */
package com.melrodor.chats.rooms.mvp.models

class UserOffline(val user: String) : SocketEvents()
