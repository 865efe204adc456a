/*
 * Response to SET_NEW_PASSWORD; the Void type argument binds no payload model.
 */
package network.responses

import network.requests.base.MethodName
import network.responses.base.BaseResponse

class SetNewPasswordResponse : BaseResponse<Void>() {
    override val id: String = MethodName.SET_NEW_PASSWORD.id
}
