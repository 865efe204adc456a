/*
 * Response to CHECK_PHONE_EMAIL; the Void type argument binds no payload model.
 */
package network.responses

import network.requests.base.MethodName
import network.responses.base.BaseResponse

class CheckPhoneEmailResponse : BaseResponse<Void>() {
    override val id: String = MethodName.CHECK_PHONE_EMAIL.id
}
