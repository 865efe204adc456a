/*
 * Declares a contact-sync call that takes a list of strings and returns a Single<SyncContactList>.
 */
package chapters.home.mvp.model

import com.zaldavio.kutility.ext.throwNotImplementedException

import io.reactivex.Single

import models.SyncContactList

class HomeInteractor {

    fun syncContacts(contacts: List<String>): Single<SyncContactList> {
        throwNotImplementedException()
    }
}
