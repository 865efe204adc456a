/*
 * Declares the room storage contract: making room ids, looking rooms up, inserting, deleting and
 * searching them, and keeping each room's logo, last message and unread count current. Results
 * come as RxJava Single or Maybe, and clear returns nothing.
 */
package com.melrodor.repository

import com.melrodor.db.RoomType
import com.melrodor.db.messages.ChatMessageDbo
import com.melrodor.db.rooms.RoomDbo
import io.reactivex.Maybe
import io.reactivex.Single

interface RoomRepository {

    fun generateRoomId(): String

    /**
     * A Maybe can complete empty when no dialog exists; roomType defaults to RoomType.PRIVATE.
     */
    fun getDialog(opponentId: String, roomType: String = RoomType.PRIVATE): Maybe<RoomDbo>

    fun insert(room: RoomDbo): Single<RoomDbo>

    fun insert(rooms: List<RoomDbo>): Single<List<RoomDbo>>

    fun delete(room: RoomDbo): Single<Int>

    fun deleteById(roomId: String): Single<Int>

    fun deleteList(rooms: List<RoomDbo>): Single<Int>

    fun search(query: String): Single<List<RoomDbo>>

    fun updateLogo(roomId: String, logo: String): Single<RoomDbo>

    fun getAll(): Single<List<RoomDbo>>

    fun getById(roomId: String): Single<RoomDbo>

    fun updateLastMessage(lastMessage: ChatMessageDbo): Single<RoomDbo>

    fun clear()

    fun count(): Single<Int>

    fun totalUnread(): Single<Long>

    fun setUnread(room: RoomDbo, unreadCount: Int): Single<RoomDbo>

    fun clearUnread(roomId: String): Single<RoomDbo>
}
