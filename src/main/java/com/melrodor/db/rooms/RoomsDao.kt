package com.melrodor.db.rooms

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * DAO for [RoomDbo] instances.
 */
@Dao
interface RoomsDao {

    /**
     * Saves the given [room], replacing a stored room with the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(room: RoomDbo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(rooms: List<RoomDbo>)

    /**
     * Rewrites the stored row of this room; a room that is not stored is left out.
     */
    @Update
    fun updateRoom(room: RoomDbo)

    /**
     * The Single fails rather than emitting when no room has this id.
     */
    @Query("SELECT * FROM rooms WHERE room_id = :roomId LIMIT 1")
    fun getById(roomId: String): Single<RoomDbo>

    @Query("SELECT * FROM rooms")
    fun getAll(): Single<List<RoomDbo>>

    /**
     * Emits the list even when it is empty.
     */
    @Query("SELECT * FROM rooms WHERE type = :type")
    fun getTypedRooms(type: String): Maybe<List<RoomDbo>>

    /**
     * query is a LIKE pattern matched against the room name; the caller adds the % wildcards.
     */
    @Query("SELECT * FROM rooms WHERE name LIKE :query")
    fun search(query: String): Single<List<RoomDbo>>

    /**
     * 0 when no room is stored.
     */
    @Query("SELECT IFNULL(SUM(unread), 0) FROM rooms")
    fun totalUnread(): Single<Long>

    @Query("SELECT COUNT(*) FROM rooms")
    fun count(): Int

    @Query("DELETE FROM rooms")
    fun clear(): Int

    @Query("UPDATE rooms SET unread = 0 WHERE room_id = :roomId")
    fun clearUnread(roomId: String): Int

    /**
     * An empty ids list matches no rows and returns 0.
     */
    @Query("DELETE FROM rooms WHERE room_id IN(:ids)")
    fun deleteById(ids: List<String>): Int

    @Query("UPDATE rooms SET image = :logo WHERE room_id = :roomId")
    fun updateImage(roomId: String, logo: String): Int
}
