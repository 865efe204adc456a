/*
 * Declares chat message storage by id and by room. Reads, inserts and delete return RxJava
 * Singles, while setStatus, setStatusForRoom and clear return no value.
 */
package com.melrodor.repository

import com.melrodor.db.messages.ChatMessageDbo
import io.reactivex.Single

interface MessageRepository {
    fun get(id: String): Single<ChatMessageDbo>

    fun getByRoom(roomId: String): Single<List<ChatMessageDbo>>

    fun getLastUpdatedMessage(roomId: String): Single<ChatMessageDbo>

    fun getUnsent(): Single<List<ChatMessageDbo>>

    fun insert(message: ChatMessageDbo): Single<ChatMessageDbo>

    fun insert(messages: List<ChatMessageDbo>): Single<List<ChatMessageDbo>>

    fun setStatus(messageId: String, newStatus: String)

    fun setStatusForRoom(roomId: String, newStatus: String)

    fun delete(id: String): Single<Int>

    fun clear()

    fun getImageMessages(roomId: String): Single<List<ChatMessageDbo>>
}
