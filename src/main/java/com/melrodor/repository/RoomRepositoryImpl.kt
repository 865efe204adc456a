/*
 * Wraps the room and message DAOs in RxJava streams for reading, writing and deleting chat rooms.
 * Most writes are handed to small inner Callable classes through Single.fromCallable, so the DAO
 * call runs only on subscription, on the subscriber's scheduler. clear is the exception: it
 * subscribes itself on the io scheduler. Several writes chain a getById re-read so callers receive
 * the stored room, and deletes remove a room's messages before the room rows.
 */
package com.melrodor.repository

import com.zaldavio.kutility.log.L
import com.melrodor.db.messages.ChatMessageDao
import com.melrodor.db.messages.ChatMessageDbo
import com.melrodor.db.rooms.RoomDbo
import com.melrodor.db.rooms.RoomsDao
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.UUID
import java.util.concurrent.Callable
import javax.inject.Inject

class RoomRepositoryImpl @Inject constructor(
        private val roomsDao: RoomsDao,
        private val messageDao: ChatMessageDao
) : RoomRepository {

    override fun count() = Single.fromCallable(RoomsCountCallable())

    override fun updateLastMessage(lastMessage: ChatMessageDbo): Single<RoomDbo> =
            roomsDao.getById(lastMessage.roomId)
                    .flatMap {
                        // The fetched room, found by the message's roomId, is changed in place,
                        // and that same instance is what the update writes and emits.
                        it.apply {
                            this.lastMessage = lastMessage
                        }
                        Single.fromCallable(RoomUpdateCallable(it))
                    }

    override fun setUnread(room: RoomDbo, unreadCount: Int) =
            Single.fromCallable(RoomsSetUnreadCallable(room, unreadCount))

    /**
     * andThen subscribes to getById only after updateImage completes, so the read always follows
     * the write.
     */
    override fun updateLogo(roomId: String, logo: String) =
            Completable.fromCallable { roomsDao.updateImage(roomId, logo) }
                    .andThen(getById(roomId))

    override fun insert(room: RoomDbo): Single<RoomDbo> {
        return Single.fromCallable(RoomInsertCallable(room))
    }

    override fun insert(rooms: List<RoomDbo>): Single<List<RoomDbo>> {
        return Single.fromCallable(RoomBulkInsertCallable(rooms))
    }

    override fun delete(room: RoomDbo): Single<Int> {
        return Single.fromCallable(RoomDeleteCallable(listOf(room.id)))
    }

    override fun deleteList(rooms: List<RoomDbo>): Single<Int> {
        // An empty list returns 0 without touching either DAO.
        if (rooms.isEmpty()) return Single.just(0)
        return Single.fromCallable(RoomDeleteCallable(rooms.map { it.id }))
    }

    override fun deleteById(roomId: String) = Single.fromCallable(RoomDeleteCallable(listOf(roomId)))

    /**
     * Subscribes internally and returns nothing, so callers get no signal when clearing finishes;
     * the deleted count and any error are only logged.
     */
    override fun clear() {
        Single.fromCallable(RoomsClearCallable())
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    L.d(TAG, "Cleared: $it")
                }, {
                    L.e(TAG, "Failed to clear rooms: ${it.message}")
                })
    }

    override fun getAll(): Single<List<RoomDbo>> {
        return roomsDao.getAll().map { list ->
            list.sortedByDescending {
                it.lastMessage?.createdAt
            }
        }
    }

    override fun getById(roomId: String): Single<RoomDbo> {
        return roomsDao.getById(roomId)
    }

    /**
     * Rooms whose users list is null never match; no match completes the Maybe empty, and with
     * several matches the first in DAO order wins.
     */
    override fun getDialog(opponentId: String, roomType: String): Maybe<RoomDbo> {
        return roomsDao.getTypedRooms(roomType)
                .map { rooms -> rooms.filter { it.users?.any { user -> user.id == opponentId } ?: false } }
                .filter { it.isNotEmpty() }
                .map { it.first() }
    }

    override fun search(query: String): Single<List<RoomDbo>> {
        // The query is wrapped in % wildcards, so "ann" becomes "%ann%" and matches any text
        // containing it under SQL LIKE.
        return roomsDao.search("%$query%")
    }

    override fun totalUnread(): Single<Long> {
        return roomsDao.totalUnread()
    }

    override fun clearUnread(roomId: String): Single<RoomDbo> {
        // The cleared count is discarded and the room is re-read after the clear.
        return Single.fromCallable(RoomsClearUnreadCallable(roomId))
                .flatMap { getById(roomId) }
    }

    override fun generateRoomId(): String {
        return UUID.randomUUID().toString()
    }

    private fun setRoomNameForPrivateRoom(room: RoomDbo) {
    }

    companion object {
        private const val TAG = "RoomRepository"
    }

    inner class RoomsClearCallable : Callable<Int> {
        override fun call() =
                roomsDao.clear()
    }

    inner class RoomsClearUnreadCallable(private val roomId: String) : Callable<Int> {
        override fun call() =
                roomsDao.clearUnread(roomId)
    }

    inner class RoomsSetUnreadCallable(private val room: RoomDbo, private val newUnread: Int) : Callable<RoomDbo> {
        /**
         * The caller's RoomDbo is changed before the write, so it holds the new count even if
         * insert fails.
         */
        override fun call(): RoomDbo {
            room.unread = newUnread
            roomsDao.insert(room)
            return room
        }
    }

    inner class RoomDeleteCallable(private val roomIds: List<String>) : Callable<Int> {
        /**
         * Messages go first; the returned count comes only from the room delete.
         */
        override fun call(): Int {
            messageDao.deleteRooms(roomIds)
            return roomsDao.deleteById(roomIds)
        }
    }

    inner class RoomsCountCallable : Callable<Int> {
        override fun call(): Int {
            return roomsDao.count()
        }
    }

    inner class RoomUpdateCallable(private val room: RoomDbo) : Callable<RoomDbo> {
        override fun call(): RoomDbo {
            roomsDao.updateRoom(room)
            return room
        }
    }

    inner class RoomInsertCallable(private val room: RoomDbo) : Callable<RoomDbo> {
        override fun call(): RoomDbo {
            roomsDao.insert(room)
            return room
        }
    }

    /**
     * Returns the same list it was given, not rows read back.
     */
    inner class RoomBulkInsertCallable(private val rooms: List<RoomDbo>) : Callable<List<RoomDbo>> {
        override fun call(): List<RoomDbo> {
            roomsDao.insert(rooms)
            return rooms
        }
    }
}
