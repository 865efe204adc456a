/*
 * Declares the storage operations for LocalContactDbo contacts. Most return RxJava Single values,
 * while the Blocking finders, update and updateClientIdForPhone return plain values, so callers
 * wait for those directly.
 */
package com.melrodor.repository

import com.melrodor.db.contacts.LocalContactDbo
import io.reactivex.Single

interface ContactsRepository {
    fun insert(contact: LocalContactDbo): Single<LocalContactDbo>

    fun insert(contacts: List<LocalContactDbo>): Single<List<LocalContactDbo>>

    /**
     * Unlike find, this accepts a null userId.
     */
    fun findBlocking(userId: String?): LocalContactDbo?

    fun find(userId: String): Single<LocalContactDbo>

    fun findByPhone(phone: String): Single<LocalContactDbo>

    fun findByPhoneBlocking(phone: String): LocalContactDbo?

    fun update(contact: LocalContactDbo): Boolean

    /**
     * The Int is the count reported by the store for the avatar change.
     */
    fun updateClientAvatar(clientId: String, avatar: String): Single<Int>

    fun updateClientIdForPhone(phone: String, clientId: String): Int
    
    fun getAll(): Single<List<LocalContactDbo>>

    fun findAllByName(query: String): Single<List<LocalContactDbo>>

    fun findVoipByName(query: String): Single<List<LocalContactDbo>>

    fun count(): Single<Int>

    fun clear(): Single<Int>

    /**
     * The phone-book queries are split into VoIP and non-VoIP contacts.
     */
    fun getPhoneBookVoipContacts(): Single<List<LocalContactDbo>>

    fun getPhoneBookNONVoipContacts(): Single<List<LocalContactDbo>>
}
