/*
 * Loads a client's contact list through NetApiClient and unwraps the reply into ContactModel
 * items.
 */
package chapters.home.mvp.model

import instruments.fetchListFromResponse

import io.reactivex.Single

import models.ContactModel

import network.NetApiClient

class VoipContactsInteractorImpl : VoipContactsInteractor {

    override fun getContactList(clientId : String): Single<List<ContactModel>> {

        // The fetchListFromResponse transformer converts the getContactList reply into the
        // declared Single<List<ContactModel>>.
        return NetApiClient
                .getContactList(clientId)
                .compose(fetchListFromResponse())
    }
}
