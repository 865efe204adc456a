/*
 * A contract that deletes a contact by its numeric id and emits a list of Void.
 */
package chapters.home.mvp.model

import io.reactivex.Single

interface DetailedContactInteractor {
    fun doDeleteContact(contactId: Int): Single<List<Void>>
}
