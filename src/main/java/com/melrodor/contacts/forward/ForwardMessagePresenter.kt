/*
 * Loads contacts and chats for the forward-message screen and sends them to ForwardView as
 * RoomViewItem lists. getContacts and findContacts turn each contact with a clientId into a "user"
 * item. search turns each named private or group room into a "chat" item. Each chain runs off the
 * main thread, delivers on the main thread, and hands its subscription to connect. lastSearchVoip
 * keeps the VoIP choice of the last getContacts call, so a later call without an argument repeats
 * it.
 */
package com.melrodor.contacts.forward

import com.zaldavio.kutility.base.BasePresenter
import com.zaldavio.kutility.log.L
import com.arellomobile.mvp.InjectViewState
import com.melrodor.chats.rooms.mvp.RoomToRoomViewModelMapper
import com.melrodor.db.RoomType
import com.melrodor.db.contacts.LocalContactDbo
import com.melrodor.repository.ContactsRepository
import com.melrodor.repository.RoomRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@Suppress("ReturnCount")
@InjectViewState
class ForwardMessagePresenter @Inject constructor(
    private val contactsRepository: ContactsRepository,
    private val roomsRepository: RoomRepository
) : BasePresenter<ForwardView>() {
    /**
     * Starts as true, so the first getContacts() without an argument loads VoIP contacts.
     */
    private var lastSearchVoip: Boolean = true

    fun getContacts(voip: Boolean? = null) {
        // A null argument falls back to the stored choice. For example, getContacts(false)
        // followed by getContacts() loads non-VoIP contacts both times.
        val isVoipSearch = voip ?: lastSearchVoip
        this.lastSearchVoip = isVoipSearch
        connect(getContactsObservable(isVoipSearch)
            .map { list ->
                list.filter { it.clientId != null }.map { RoomViewItem("user", it.clientId!!, it.name, it.avatar) }
            }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list -> viewState.contactListLoaded(list) },
                { error ->
                    L.e("ContactListPresenter", error.message)
                    // On failure the view gets an empty list, so old contacts are cleared.
                    // findContacts only logs its errors.
                    viewState.contactListLoaded(emptyList())
                }))
    }

    private fun getContactsObservable(isVoipSearch: Boolean): Single<List<LocalContactDbo>> {
        if (isVoipSearch)
            return contactsRepository.getPhoneBookVoipContacts()

        return contactsRepository.getPhoneBookNONVoipContacts()
    }

    /**
     * Unlike getContacts, isVoip defaults to false and is never stored in lastSearchVoip. With
     * false, all contacts are searched by name.
     */
    fun findContacts(text: String, isVoip: Boolean = false) {
        val observable = if (isVoip) contactsRepository.findVoipByName(text)
            .map { list -> list.filter { it.clientId != null }.map { RoomViewItem("user", it.clientId!!, it.name, it.avatar) } }
        else contactsRepository.findAllByName(text)
            .map { list -> list.filter { it.clientId != null }.map { RoomViewItem("user", it.clientId!!, it.name, it.avatar) } }

        connect(observable
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list -> viewState.contactListLoaded(list) },
                { error ->
                    L.e("ContactListPresenter", error.message)
                }))
    }

    fun search(text: String) {
        // Empty text lists all rooms, keeping private rooms only if they have a last message, plus
        // every group. Non-empty text keeps private and group matches whether or not they have a
        // last message.
        val observable = if (text.isEmpty()) {
            roomsRepository.getAll()
                .map { list ->
                    list.filter {
                        (it.type == RoomType.PRIVATE && it.lastMessage != null)
                                || it.type == RoomType.GROUP
                    }.map {
                        RoomToRoomViewModelMapper.map(it)
                    }
                }
        } else {
            roomsRepository.search(text)
                .map { list ->
                    list.filter {
                        (it.type == RoomType.PRIVATE || it.type == RoomType.GROUP)
                    }.map {
                        RoomToRoomViewModelMapper.map(it)
                    }
                }
        }

        // Rooms without a name are dropped. The ?: "" only satisfies the non-null type after that
        // filter.
        connect(observable
            .map{ list ->
                list.filter { it.roomName != null }.map { RoomViewItem("chat", it.roomId, it.roomName ?: "", it.avatar) }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.chatsLoaded(it)
            }, {
                // Logs the search text rather than the error, then clears the chat list.
                L.e("DialogPresenter", "Failed to search for text: $text")
                viewState.chatsLoaded(emptyList())
            }))
    }
}
