/*
 * Adds a contact over the network. It wraps the arguments into an AddContactRequest and turns the
 * API response into a single ContactModel.
 */
package chapters.home.mvp.model

import instruments.fetchFromResponse
import instruments.enums.LinkTypeEnum

import io.reactivex.Single

import models.ContactModel

import network.NetApiClient
import network.requests.AddContactRequest

class AddContactInteractorImpl: AddContactInteractor {

    override fun addContact(
            clientId: String,
            phoneFrom: String,
            phoneTo: String,
            linkType: LinkTypeEnum
    ): Single<ContactModel> {

        // The fetchFromResponse transformer converts the raw addContact reply into the
        // Single<ContactModel> this method declares.
        return NetApiClient
                .addContact(
                        AddContactRequest(clientId, phoneFrom, phoneTo, linkType)
                )
                .compose(fetchFromResponse())
    }
}
