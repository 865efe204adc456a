/*
 * Builds the UPDATE_PROFILE request from a client id and a ClientInfo.
 */
package network.requests

import models.ClientInfo

import network.requests.base.BaseRequest
import network.requests.base.MethodName

class UpdateProfileNameRequest(client_id: String, user: ClientInfo) : BaseRequest() {
    override val method: MethodName = MethodName.UPDATE_PROFILE
    /**
     * Six slots, read from user when built: id, phone, email, names, logo.
     */
    override var params: List<*> = mutableListOf(client_id,
            user.phone,
            user.email,
            user.firstName,
            user.lastName,
            user.logo)
    override var id = method.id
}
