/*
 * Response to DELETE_CONTACT; the Void type argument binds no payload model.
 */
package network.responses

import network.requests.base.MethodName
import network.responses.base.BaseResponse

class DeleteContactResponse : BaseResponse<Void>() {
    override val id: String = MethodName.DELETE_CONTACT.id
}
