/*
 * Response for adding a contact, with its payload typed as ContactModel.
 */
package network.responses

import models.ContactModel

import network.requests.base.MethodName
import network.responses.base.BaseResponse

class AddContactResponse : BaseResponse<ContactModel>() {
    override val id: String = MethodName.GET_CONTACT_LIST.id
}
