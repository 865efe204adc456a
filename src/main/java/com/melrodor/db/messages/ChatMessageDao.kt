/*
 * Persists chat messages in messages_chat through Room, keyed by message_id. Reads return RxJava
 * Singles, and most come back oldest first by created_at. Status and deletion changes are made by
 * targeted UPDATE statements rather than by rewriting whole rows.
 */
package com.melrodor.db.messages

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Single

/**
 * DAO interface for [ChatMessageDbo] instances.
 */
@Dao
interface ChatMessageDao {

    /**
     * An existing row with the same message_id is overwritten in full.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(message: ChatMessageDbo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(messages: List<ChatMessageDbo>)

    @Query("SELECT DISTINCT * FROM messages_chat WHERE room_id = :roomId ORDER BY created_at ASC")
    fun getByRoom(roomId: String): Single<List<ChatMessageDbo>>

    @Query("SELECT * FROM messages_chat WHERE message_id = :id LIMIT 1")
    fun get(id: String): Single<ChatMessageDbo>

    @Query("SELECT DISTINCT * FROM messages_chat ORDER BY created_at ASC")
    fun getAll(): Single<List<ChatMessageDbo>>

    @Query("SELECT * FROM messages_chat WHERE room_id = :roomId and type = :type ORDER BY created_at ASC")
    fun getTypedMessages(roomId: String, type: String): Single<List<ChatMessageDbo>>

    /**
     * Returns whole rooms, not just the unsent rows: a room with ten messages, one of them with
     * is_sent = 0, yields all ten.
     */
    @Query("SELECT * FROM messages_chat WHERE room_id IN(SELECT DISTINCT room_id FROM messages_chat WHERE is_sent = 0)")
    fun getUnsent(): Single<List<ChatMessageDbo>>

    @Query("UPDATE messages_chat SET status = :status WHERE message_id = :messageId")
    fun setStatusForMessage(messageId: String, status: String)

    @Query("UPDATE messages_chat SET status = :status WHERE room_id = :roomId")
    fun setStatusForRoom(roomId: String, status: String)

    /**
     * A tie on the latest modified_at matches several rows, and the Single emits the first. An
     * empty room makes it fail.
     */
    @Query("SELECT * FROM messages_chat WHERE room_id = :roomId AND modified_at = (SELECT MAX(modified_at) FROM messages_chat WHERE room_id = :roomId)")
    fun getLastUpdatedMessage(roomId: String): Single<ChatMessageDbo>

    @Query("DELETE FROM messages_chat WHERE room_id = :roomId")
    fun deleteRoom(roomId: String): Int

    @Query("DELETE FROM messages_chat WHERE room_id IN(:roomIds)")
    fun deleteRooms(roomIds: List<String>): Int

    @Query("DELETE FROM messages_chat")
    fun clear(): Int

    @Query("DELETE FROM messages_chat WHERE message_id = :id")
    fun delete(id: String): Int

    /**
     * Soft delete: the row stays and only the is_deleted flag changes. Returns the number of rows
     * updated.
     */
    @Query("UPDATE messages_chat SET is_deleted = :isDeleted WHERE message_id = :messageId")
    fun markDeleted(messageId: String, isDeleted: Int): Int
}
