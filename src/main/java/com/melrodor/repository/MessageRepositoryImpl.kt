/*
 * Exposes chat message storage as RxJava Singles by passing each call to ChatMessageDao. Reads
 * come straight from DAO queries, while inserts, deletes and clear are wrapped in inner Callable
 * classes, so the DAO work runs only once the Single is subscribed. Most Singles are moved to the
 * io scheduler with subscribeOn, clear subscribes by itself, and the status setters call the DAO
 * directly on the caller's thread.
 */
package com.melrodor.repository

import com.melrodor.db.messages.ChatMessageDao
import com.melrodor.db.messages.ChatMessageDbo
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import javax.inject.Inject

class MessageRepositoryImpl @Inject constructor(
    private val messageDao: ChatMessageDao
) : MessageRepository {

    companion object {
        private const val TAG = "MessageRepository"
    }

    override fun getLastUpdatedMessage(roomId: String): Single<ChatMessageDbo> {
        return messageDao.getLastUpdatedMessage(roomId)
            .onErrorReturn {
                // Any DAO error is replaced by a placeholder that carries only roomId, with zero
                // numbers, false and an empty list, so subscribers get a value instead of an
                // error.
                ChatMessageDbo("", "", roomId, 0, 0, "", "", "", false, arrayListOf())
            }
            .subscribeOn(Schedulers.io())
    }

    override fun setStatusForRoom(roomId: String, newStatus: String) {
        messageDao.setStatusForRoom(roomId, newStatus)
    }

    override fun setStatus(messageId: String, newStatus: String) {
        messageDao.setStatusForMessage(messageId, newStatus)
    }

    override fun delete(id: String): Single<Int> {
        // This is a soft delete: markDeleted is called with 1, and the Single emits the Int that
        // it returns.
        return Single.fromCallable(MessageDeleteCallable(id))
    }

    override fun getImageMessages(roomId: String): Single<List<ChatMessageDbo>> {
        return messageDao.getTypedMessages(roomId, "image")
            .subscribeOn(Schedulers.io())
    }

    override fun getByRoom(roomId: String): Single<List<ChatMessageDbo>> {
        // Reverses the DAO order, so [m3, m2, m1] becomes [m1, m2, m3]; asReversed gives a
        // reversed view of the list.
        return messageDao.getByRoom(roomId)
            .map(List<ChatMessageDbo>::asReversed)
            .subscribeOn(Schedulers.io())
    }

    override fun get(id: String): Single<ChatMessageDbo> {
        return messageDao.get(id)
            .subscribeOn(Schedulers.io())
    }

    override fun getUnsent(): Single<List<ChatMessageDbo>> {
        return messageDao.getUnsent()
    }

    override fun insert(message: ChatMessageDbo): Single<ChatMessageDbo> {
        return Single.fromCallable(MessageInsertCallable(message))
            .subscribeOn(Schedulers.io())
    }

    override fun insert(messages: List<ChatMessageDbo>): Single<List<ChatMessageDbo>> {
        return Single.fromCallable(MessageBulkInsertCallable(messages))
            .map { list -> list.sortedBy { it.createdAt } }
            .subscribeOn(Schedulers.io())
    }

    override fun clear() {
        // Fire-and-forget: the clear starts at once and both its result and any error are dropped,
        // so callers cannot tell when or whether it finished.
        Single.fromCallable(MessageClearCallable())
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { })
    }

    inner class MessageInsertCallable(
        private val message: ChatMessageDbo
    ) : Callable<ChatMessageDbo> {
        override fun call() = message.also {
            messageDao.insert(message)
        }
    }

    inner class MessageBulkInsertCallable(
        private val messages: List<ChatMessageDbo>
    ) : Callable<List<ChatMessageDbo>> {
        override fun call() = messages.also {
            messageDao.insertAll(messages)
        }
    }

    inner class MessageDeleteCallable(private val id: String) : Callable<Int> {
        override fun call() = messageDao.markDeleted(id, 1)
    }

    inner class MessageClearCallable : Callable<Int> {
        override fun call() = messageDao.clear()
    }
}
