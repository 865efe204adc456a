/*
 * Deletes a contact through NetApiClient and unwraps the list-shaped reply.
 */
package chapters.home.mvp.model

import instruments.fetchListFromResponse

import io.reactivex.Single

import network.NetApiClient

class DetailedContactInteractorImpl : DetailedContactInteractor {

    override fun doDeleteContact(contactId: Int): Single<List<Void>> {

        // The fetchListFromResponse transformer turns the deleteContact reply into the declared
        // Single<List<Void>>.
        return NetApiClient
                .deleteContact(contactId)
                .compose(fetchListFromResponse())
    }
}
