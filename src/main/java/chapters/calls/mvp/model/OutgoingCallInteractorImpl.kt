/*
 * Loads the client's contact list through NetApiClient and emits the first contact whose
 * numberCallTo exactly equals phone, or a default ContactModel() when none matches.
 */
package chapters.calls.mvp.model

import instruments.fetchListFromResponse

import io.reactivex.Single

import models.ContactModel

import network.NetApiClient

class OutgoingCallInteractorImpl: OutgoingCallInteractor {

	override fun findContact(phone: String, clientId: String): Single<ContactModel> {
		return NetApiClient.getContactList(clientId)
			.compose(fetchListFromResponse())
			.map { it.firstOrNull { it.numberCallTo == phone } ?: ContactModel() }
	}
}
