/*
 * Builds the GET_CONTACT_LIST request, with the client id as its only positional param.
 */
package network.requests

import network.requests.base.BaseRequest
import network.requests.base.MethodName

class GetContactListRequest(clientId: String) : BaseRequest() {
    override val method : MethodName = MethodName.GET_CONTACT_LIST
    override var params: List<*> = mutableListOf(clientId)
    override var id = method.id
}
