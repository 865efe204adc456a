/*
 * Response to the CHECK_SMS_CODE call, with its payload typed as UserPasswords.
 */
package network.responses

import models.UserPasswords

import network.requests.base.MethodName
import network.responses.base.BaseResponse

class ValidateCodeResponse : BaseResponse<UserPasswords>() {
    override val id: String = MethodName.CHECK_SMS_CODE.id
}
