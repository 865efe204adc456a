/*
 * Loads phone-book contacts or name-search results from ContactsRepository on the computation
 * scheduler and delivers them to ContactListView on the main thread. getContacts remembers the
 * last VoIP mode it used, so a later call without an argument repeats that mode. findContacts
 * leaves that mode untouched.
 */
package com.melrodor.contacts

import com.zaldavio.kutility.base.BasePresenter
import com.zaldavio.kutility.log.L
import com.arellomobile.mvp.InjectViewState
import com.melrodor.db.contacts.LocalContactDbo
import com.melrodor.repository.ContactsRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@InjectViewState
class ContactListPresenter @Inject constructor(private val contactsRepository: ContactsRepository) :
    BasePresenter<ContactListView>() {

    /**
     * Starts as true, so the first getContacts() called without an argument loads VoIP contacts.
     */
    private var lastSearchVoip: Boolean = true

    fun getContacts(voip: Boolean? = null) {
        // A null argument falls back to the remembered mode; for example, getContacts(false)
        // followed by getContacts() loads non-VoIP contacts both times.
        val isVoipSearch = voip ?: lastSearchVoip
        lastSearchVoip = isVoipSearch

        connect(
            getContactsObservable(isVoipSearch)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        viewState.contactListLoaded(it)
                    },
                    {
                        L.e(TAG, it.message)
                        // On failure an empty list is sent, so the view still receives a list
                        // after every load.
                        viewState.contactListLoaded(emptyList())
                    }
                )
        )
    }

    private fun getContactsObservable(isVoipSearch: Boolean): Single<List<LocalContactDbo>> {
        return if (isVoipSearch) {
            contactsRepository.getPhoneBookVoipContacts()
        } else {
            contactsRepository.getPhoneBookNONVoipContacts()
        }
    }

    fun findContacts(text: String, isVoip: Boolean = false) {
        connect(
            if (isVoip) {
                contactsRepository.findVoipByName(text)
            } else {
                contactsRepository.findAllByName(text)
            }.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    viewState.contactListLoaded(it)
                },
                {
                    // Unlike getContacts, a failed search only logs and sends the view no new
                    // list.
                    L.e(TAG, it.message)
                }
            )
        )
    }

    companion object {
        private const val TAG = "ContactListPresenter"
    }
}
