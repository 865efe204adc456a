/*
 * Stores contacts through LocalContactDao and wraps DAO writes in small Callable classes given to
 * Single.fromCallable, so a write runs only when its Single is subscribed. The Blocking finders
 * wait on the DAO's Singles and turn any error into a logged null. update and the list insert read
 * existing rows first, so phone-book data wins: update keeps a stored phone-book name and flag,
 * and the list insert drops contacts whose phone matches a phone-book row.
 */
package com.melrodor.repository

import com.zaldavio.kutility.log.L
import com.melrodor.base.Config
import com.melrodor.db.contacts.LocalContactDao
import com.melrodor.db.contacts.LocalContactDbo
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import javax.inject.Inject

class ContactsRepositoryImpl @Inject constructor(private val contactsDao: LocalContactDao) : ContactsRepository {

    /**
     * Wraps the query in % wildcards before handing it to the DAO, e.g. "ann" becomes "%ann%".
     */
    override fun findAllByName(query: String) : Single<List<LocalContactDbo>> =
        contactsDao.findAllByName("%$query%")

    override fun findVoipByName(query: String) : Single<List<LocalContactDbo>> =
        contactsDao.findVoipByName("%${query}%")

    /**
     * Blocks on findBlocking and then copies fromPhoneBook from the stored row, or false if there
     * is none. A phone-book row's name overrides the incoming name. The result is a case-sensitive
     * comparison of old and new avatar, so true means the avatar is unchanged. With no stored row,
     * the result is true only when the new avatar is also null.
     */
    override fun update(contact: LocalContactDbo): Boolean {
        L.d(TAG, "Updating contact $contact")
        val dbo = findBlocking(contact.clientId)
        contact.fromPhoneBook = dbo?.fromPhoneBook ?: false
        if (dbo?.fromPhoneBook == true) {
            contact.name = dbo.name
        }
        contactsDao.insert(contact)
        return dbo?.avatar.equals(contact.avatar, false)
    }

    override fun updateClientAvatar(clientId: String, avatar: String): Single<Int> =
        Single.fromCallable(ContactUpdateAvatarCallable(clientId, avatar))

    /**
     * Any DAO exception is logged and reported as 0.
     */
    override fun updateClientIdForPhone(phone: String, clientId: String) =
            try {
                contactsDao.updateClientIdForPhone(phone, clientId)
            } catch (e: Exception) {
                L.e(TAG, "Failed to update id for phone: ${e.message}")
                0
            }

    override fun getAll(): Single<List<LocalContactDbo>> = contactsDao.getAll()

    /**
     * fromCallable defers the count until subscription.
     */
    override fun count(): Single<Int> = Single.fromCallable { contactsDao.count() }

    /**
     * subscribeOn and observeOn both use the io scheduler, so the delete runs off the calling
     * thread and its result is delivered there too.
     */
    override fun clear(): Single<Int> =
        Single.fromCallable(ContactsClearCallable())
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())

    /**
     * Emits the same contact object after the DAO write.
     */
    override fun insert(contact: LocalContactDbo): Single<LocalContactDbo> =
        Single.fromCallable(ContactUpdateCallable(contact))

    /**
     * Example: a stored phone-book row has phone 555, and the list holds contacts with 555 and
     * 777. Only the 777 contact is inserted and emitted. Stored rows that are not from the phone
     * book never cause a contact to be skipped.
     */
    override fun insert(contacts: List<LocalContactDbo>): Single<List<LocalContactDbo>> {
        return contactsDao.getAll()
            // skip contacts whose phone already belongs to a phone book entry
            .map { existing ->
                contacts.filter { new ->
                    existing.none { old ->
                        old.phone == new.phone && old.fromPhoneBook
                    }
                }
            }
            .flatMap { filtered ->
                Single.fromCallable(ContactBulkInsertCallable(filtered))
            }
    }

    override fun findByPhone(phone: String): Single<LocalContactDbo> = contactsDao.findByPhone(phone)

    override fun find(userId: String): Single<LocalContactDbo> {
        return contactsDao.findByUserId(userId)
    }

    /**
     * Waits on the caller's thread. Any error the Single signals is logged and becomes null.
     */
    override fun findByPhoneBlocking(phone: String): LocalContactDbo? {
        try {
            return findByPhone(phone).blockingGet()
        } catch (ex: Exception) {
            L.e(TAG, "Fail to retrieve contact with phone: $phone. ${ex.message}")
            return null
        }
    }

    /**
     * The query is subscribed on io, but the caller still blocks until it completes.
     */
    override fun findBlocking(userId: String?): LocalContactDbo? {
        try {
            if (userId == null) {
                return null
            }
            return find(userId).subscribeOn(Schedulers.io()).blockingGet()
        } catch (ex: Exception) {
            L.e(TAG, "Fail to retrieve contact with userId: $userId. ${ex.message}")
            return null
        }
    }

    /**
     * Filters every stored contact in memory. It drops the current user's own clientId and any
     * contact with a null or empty clientId. fromPhoneBook plays no part.
     */
    override fun getPhoneBookVoipContacts(): Single<List<LocalContactDbo>> =
        contactsDao.getAll()
            .map { it.filter { localContactDbo -> localContactDbo.clientId != Config.instance.clientId } }
            .map { it.filter { localContactDbo -> !localContactDbo.clientId.isNullOrEmpty() } }

    override fun getPhoneBookNONVoipContacts(): Single<List<LocalContactDbo>> = contactsDao.getPhoneBookNONVoipContacts()

    /**
     * These are inner classes so each can reach the repository's contactsDao when fromCallable
     * invokes it.
     */
    inner class ContactsClearCallable : Callable<Int> {
        override fun call(): Int = contactsDao.clear()
    }

    inner class ContactUpdateCallable(val contact: LocalContactDbo) : Callable<LocalContactDbo> {
        override fun call(): LocalContactDbo {
            contactsDao.insert(contact)
            return contact
        }
    }

    inner class ContactBulkInsertCallable(val contacts: List<LocalContactDbo>) : Callable<List<LocalContactDbo>> {
        override fun call(): List<LocalContactDbo> {
            contactsDao.insert(contacts)
            return contacts
        }
    }

    inner class ContactUpdateAvatarCallable(val contactId: String, val newAvatar: String) : Callable<Int> {
        override fun call(): Int = contactsDao.updateClientAvatar(contactId, newAvatar)
    }

    inner class ContactsDeleteCallable(val contactId: String) : Callable<Int> {
        override fun call(): Int = -1
    }

    companion object {
        private const val TAG = "ContactsRepository"
    }
}
