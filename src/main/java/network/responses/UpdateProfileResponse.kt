/*
 * Response to UPDATE_PROFILE; the Void type argument binds no payload model.
 */
package network.responses

import network.requests.base.MethodName
import network.responses.base.BaseResponse

class UpdateProfileResponse : BaseResponse<Void>() {
    override val id: String = MethodName.UPDATE_PROFILE.id
}
