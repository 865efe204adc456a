/*
 * One room from a join response: id, name, Int user ids, type string and unread count.
 */
package com.melrodor.chats.rooms.mvp.models

class OnJoinResponseItem(
        val room_id: String,
        val room_name: String,
        val users: List<Int>,
        val type: String,
        val unread: Int)
