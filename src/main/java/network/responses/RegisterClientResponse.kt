/*
 * Response to REGISTER_CLIENT, with a ClientCredentials payload, as SignInResponse also uses.
 */
package network.responses

import models.ClientCredentials

import network.requests.base.MethodName
import network.responses.base.BaseResponse

class RegisterClientResponse : BaseResponse<ClientCredentials>() {
    override val id: String = MethodName.REGISTER_CLIENT.id
}
