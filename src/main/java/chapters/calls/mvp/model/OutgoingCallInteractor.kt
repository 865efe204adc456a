/*
 * Contract for looking up a contact by dialled phone and client id.
 */
package chapters.calls.mvp.model

import io.reactivex.Single

import models.ContactModel

interface OutgoingCallInteractor {

	fun findContact(phone: String, clientId: String): Single<ContactModel>
}
