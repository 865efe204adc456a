/*
 * Reads and writes contact rows in the contacts_local table through Room, keyed by phone number.
 * Lookups return RxJava Singles, while inserts, updates, counts and deletes run synchronously on
 * the calling thread, which Room by default rejects on the main thread.
 */
package com.melrodor.db.contacts

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Single

/**
 * DAO for [LocalContactDbo] instances.
 */
@Dao
interface LocalContactDao {

    /**
     * Saves the given [contact].
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(contact: LocalContactDbo)

    /**
     * Saves the given [contacts].
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(contacts: List<LocalContactDbo>)

    /**
     * Returns all contact instances.
     */
    @Query("SELECT * FROM contacts_local WHERE phone != ''")
    fun getAll(): Single<List<LocalContactDbo>>

    /**
     * Returns count of [LocalContactDbo] instances in the local cache.
     */
    @Query("SELECT COUNT(*) FROM contacts_local")
    fun count(): Int
    /**
     * Deletes all [LocalContactDbo] instances in the local cache.
     */
    @Query("DELETE FROM contacts_local")
    fun clear(): Int

    /**
     * Room's Single fails with EmptyResultSetException when no row has this phone.
     */
    @Query("SELECT * FROM contacts_local WHERE phone= :phone")
    fun findByPhone(phone: String): Single<LocalContactDbo>

    @Query("SELECT DISTINCT * FROM contacts_local WHERE user_id = :userId")
    fun findByUserId(userId: String): Single<LocalContactDbo>

    @Query("UPDATE contacts_local SET avatar = :avatar WHERE user_id = :clientId")
    fun updateClientAvatar(clientId: String, avatar: String): Int

    /**
     * phone is the primary key, so at most one row changes, and the result is 1 or 0.
     */
    @Query("UPDATE contacts_local SET user_id = :clientId WHERE phone = :phone")
    fun updateClientIdForPhone(phone: String, clientId: String): Int

    /**
     * The query sits between % wildcards, so it matches anywhere in name or phone, and a blank
     * query matches every row.
     */
    @Query("SELECT DISTINCT * FROM contacts_local WHERE (UPPER(name) LIKE '%'||:query||'%' OR UPPER(phone) LIKE '%'||:query||'%')")
    fun findAllByName(query: String): Single<List<LocalContactDbo>>

    @Query("SELECT DISTINCT * FROM contacts_local WHERE (UPPER(name) LIKE '%'||:query||'%' OR UPPER(phone) LIKE '%'||:query||'%') AND user_id IS NOT NULL")
    fun findVoipByName(query: String): Single<List<LocalContactDbo>>

    /**
     * Selects rows with a null user_id. Together with getPhoneBookVoipContacts this splits the
     * table with no overlap.
     */
    @Query("SELECT DISTINCT * FROM contacts_local WHERE (user_id IS NULL)")
    fun getPhoneBookNONVoipContacts(): Single<List<LocalContactDbo>>

    @Query("SELECT DISTINCT * FROM contacts_local WHERE (user_id IS NOT NULL)")
    fun getPhoneBookVoipContacts(): Single<List<LocalContactDbo>>
}
