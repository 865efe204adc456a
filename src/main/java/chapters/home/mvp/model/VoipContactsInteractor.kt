/*
 * A contract that fetches a client's VoIP contact list as one emission.
 */
package chapters.home.mvp.model

import io.reactivex.Single

import models.ContactModel

interface VoipContactsInteractor {
    fun getContactList(clientId: String): Single<List<ContactModel>>
}
