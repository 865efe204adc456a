/*
 * SocketEvents subtype holding one user string, with the same shape as UserOffline.
 */
package com.melrodor.chats.rooms.mvp.models

class UserOnline(val user: String) : SocketEvents()
