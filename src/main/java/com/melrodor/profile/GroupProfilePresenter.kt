/*
 * Looks up a room's member contacts and changes a room's image on background threads, then hands
 * each result to the view state on the main thread. Each subscription goes to connect from
 * BasePresenter. Failures are only logged, so the view hears nothing when a call fails.
 */
package com.melrodor.profile

import com.zaldavio.kutility.base.BasePresenter
import com.zaldavio.kutility.log.L
import com.arellomobile.mvp.InjectViewState
import com.melrodor.chats.rooms.mvp.DialogInteractor
import com.melrodor.chats.rooms.mvp.RoomViewModel
import com.melrodor.repository.ContactsRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@InjectViewState
class GroupProfilePresenter @Inject constructor(
        private val contactsRepository: ContactsRepository,
        private val dialogInteractor: DialogInteractor
) : BasePresenter<GroupProfileView>() {
    /**
     * A null room does nothing. flatMap may emit contacts out of the order of users, and toList
     * emits one list only after every lookup ends; one failed lookup drops the whole list.
     */
    fun loadUsers(room: RoomViewModel?) {
        room?.run {
            val disposable = Observable.fromIterable(users)
                .flatMap{ contactId: String -> contactsRepository.find(contactId).toObservable() }
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { viewState.onUsersLoaded(it) },
                    { L.e("GroupProfilePresenter", it.message) }
                )

            connect(disposable)
        }
    }

    fun updateImage(room: RoomViewModel, image: String?) {
        // The room that dialogInteractor returns, not the one passed in, is what reaches
        // onRoomUpdated.
        val disposable = dialogInteractor.updateRoomImage(room, image)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { viewState.onRoomUpdated(it) },
                { L.e("GroupProfilePresenter", it.message) }
            )
        connect(disposable)
    }
}
