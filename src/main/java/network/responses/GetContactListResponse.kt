/*
 * Response to GET_CONTACT_LIST, with its payload typed as ContactModel here.
 */
package network.responses

import models.ContactModel

import network.requests.base.MethodName
import network.responses.base.BaseResponse

class GetContactListResponse : BaseResponse<ContactModel>() {
    override val id: String = MethodName.GET_CONTACT_LIST.id
}
