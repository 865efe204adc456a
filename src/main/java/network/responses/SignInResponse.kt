/*
 * Response to SIGN_IN, with a ClientCredentials payload, as RegisterClientResponse also uses.
 */
package network.responses

import models.ClientCredentials

import network.requests.base.MethodName
import network.responses.base.BaseResponse

class SignInResponse : BaseResponse<ClientCredentials>() {
    override val id: String = MethodName.SIGN_IN.id
}
