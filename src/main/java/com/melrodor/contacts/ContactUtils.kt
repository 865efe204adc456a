/*
 * Builds a local contact store from the device address book and a remote user resolver, and
 * answers contact lookups by client id or phone. syncContacts reads device contacts with phone
 * numbers, turns each number into a row, inserts them, then sends the inserted phones to the
 * resolver so returned client ids can be written back per phone. resolveContact reads the
 * repository first and falls back to the server on error, when forced, or when a requested avatar
 * is missing. Server results are mapped to rows and saved through update.
 */
package com.melrodor.contacts

import android.content.Context
import com.zaldavio.kutility.log.L
import com.melrodor.base.Config
import com.melrodor.client.ClientInfoViewModel
import com.melrodor.db.contacts.LocalContactDbo
import com.melrodor.profile.NotificationsState
import com.melrodor.repository.ContactsRepository
import com.melrodor.utils.UiUtils
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import ir.mirrajabi.rxcontacts.Contact
import ir.mirrajabi.rxcontacts.RxContacts
import javax.inject.Inject

class ContactUtils @Inject constructor(
    private val context: Context,
    private val contactsRepository: ContactsRepository) {

    /**
     * A null context yields an empty list, so nothing is inserted later. Contacts without any
     * phone number are dropped before sorting.
     */
    private fun getRxContacts(context: Context?): Single<List<Contact>> {
        return if (context == null) Single.just(emptyList()) else RxContacts.fetch(context)
            .filter { it.phoneNumbers.isNotEmpty() }
            .toSortedList()
            .observeOn(Schedulers.io())
    }

    /**
     * Produces one row per phone number, not per contact, with the number passed through
     * UiUtils.trimNumber. Client id and avatar stay null until serverUpdate writes the id. The
     * HashSet merges rows only where LocalContactDbo equality treats them as equal.
     */
    private fun toLocal(contacts: List<Contact>?): Iterable<LocalContactDbo> {
        val set = HashSet<LocalContactDbo>()
        contacts?.forEach { contact: Contact ->
            contact.phoneNumbers.forEach {phone ->
                set.add(
                    LocalContactDbo(
                        UiUtils.trimNumber(phone),
                        contact.displayName,
                        null,
                        null,
                        false,
                        NotificationsState.ENABLED,
                        true
                    )
                )
            }
        }
        return set
    }

    /**
     * The phones returned by insert are what go to serverUpdate. Any failure along the chain is
     * only logged.
     */
    fun syncContacts(force: Boolean = false) {
        contactsRepository.count()
            .filter { it > 0 || force }
            .toSingle(0)
            .flatMap { getRxContacts(context) }
            .map { toLocal(it) }
            .map { it.distinct() }
            .flatMap { contactsRepository.insert(it) }
            .map { list -> list.map { it.phone } }
            .observeOn(Schedulers.computation())
            .subscribeOn(Schedulers.computation())
            .subscribe({ serverUpdate(it) }, { L.e("ContactUtils", it.message) })
    }

    /**
     * Sends every stored phone to the server, not just new ones, on a freshly started thread.
     */
    fun updateFromServer() {
        Thread {
            contactsRepository.getAll()
                .map { list -> list.map { it.phone } }
                .subscribe({ serverUpdate(it) }, { L.e("ContactUtils", it.message) })
        }.start()
    }

    /**
     * A null or empty list returns before any resolver call. Each returned entry updates the row
     * for its phone, storing the client id as text.
     */
    private fun serverUpdate(phones: List<String>?) {
        if (phones == null || phones.isEmpty()) return
        Config.instance.userResolver.syncContacts(phones)
            .map { list ->
                list.forEach {
                    contactsRepository.updateClientIdForPhone(
                        it.phone,
                        it.clientId.toString()
                    )
                }
            }
            .subscribe({ }, { L.e("ContactUtils", "Contacts sync failed: ${it.message}") })
    }

    fun resolveContactName(clientId: String): Single<String> = resolveContact(clientId).map { it.name }

    fun resolveContactLocalBlocking(clientId: String?): LocalContactDbo? {
        if (clientId.isNullOrEmpty()) return null
        return contactsRepository.findBlocking(clientId)
    }

    fun resolveContactLocal(clientId: String?): Single<LocalContactDbo> {
        // Single.never means a subscriber gets neither a value nor an error for a null or empty
        // id.
        if (clientId.isNullOrEmpty()) return Single.never()
        return contactsRepository.find(clientId)
    }

    fun resolveContactLocalByPhone(phone: String): Single<LocalContactDbo> =
        contactsRepository.findByPhone(phone)

    fun resolveContactLocalByPhoneBlocking(phone: String): LocalContactDbo? =
        contactsRepository.findByPhoneBlocking(phone)

    fun resolveContact(
        clientId: String,
        forceUpdate: Boolean = false,
        checkAvatar: Boolean = false
    ): Single<LocalContactDbo> {
        if (clientId.isEmpty()) return Single.never()
        // Any error from the chosen branch, local or server, leads to one more server fetch.
        return ((if (forceUpdate) resolveFromServer(clientId) else
                contactsRepository.find(clientId).flatMap { checkAvatar(checkAvatar, it) }
            ) .onErrorResumeNext { resolveFromServer(clientId) })
    }

    private fun checkAvatar(
        checkAvatar: Boolean,
        contact: LocalContactDbo
    ): Single<LocalContactDbo> {
        if (!checkAvatar) return Single.just(contact)
        // A null or blank avatar triggers a server fetch, which also saves the refreshed row.
        return if (contact.avatar.isNullOrBlank()) {
            L.i("Contact utils", "Avatar is null, trying to update")
            resolveFromServer(contact.clientId!!)
        } else Single.just(contact)
    }

    private fun resolveFromServer(clientId: String): Single<LocalContactDbo> {
        return Config.instance.userResolver.resolveClientInfo(clientId)
            .map { toLocalContact(it) }
            .doOnSuccess { contactsRepository.update(it) }
    }

    /**
     * The name is the first name, then a space and the last name. For example, an empty first name
     * with last name "Lee" gives " Lee". If both are empty, the phone text is used, and if that is
     * blank too, "No name(id)". Rows from the server carry the client id and logo and get false in
     * the last flag, where device rows get true.
     */
    private fun toLocalContact(client: ClientInfoViewModel): LocalContactDbo {
        var name = ""
        if (client.firstName.isNotEmpty()) {
            name += client.firstName
        }
        if (client.lastName.isNotEmpty()) {
            name += " ${client.lastName}"
        }
        if (name.trim().isEmpty()) {
            name = client.phone.toString()
        }
        if (name.trim().isEmpty()) {
            name = "No name(${client.clientId})"
        }
        return LocalContactDbo(
            client.phone,
            name,
            client.clientId.toString(),
            client.logo,
            false,
            NotificationsState.ENABLED,
            false
        )
    }
}
