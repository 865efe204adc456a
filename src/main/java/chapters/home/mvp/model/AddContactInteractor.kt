/*
 * A contract that links two phone numbers for a client and emits the created contact once.
 */
package chapters.home.mvp.model

import instruments.enums.LinkTypeEnum

import io.reactivex.Single

import models.ContactModel

interface AddContactInteractor {

    /**
     * Callers who omit linkType get LinkTypeEnum.CONTACT.
     */
    fun addContact(
            clientId: String,
            phoneFrom: String,
            phoneTo: String,
            linkType: LinkTypeEnum = LinkTypeEnum.CONTACT
    ) : Single<ContactModel>
}
