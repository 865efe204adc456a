/*
 * Builds the GET_CALL_PRICE request from a client id and a phone number, in that order.
 */
package network.requests

import network.requests.base.BaseRequest
import network.requests.base.MethodName

class GetCallPriceRequest(clientId: String, phone: String) : BaseRequest() {
    override val method = MethodName.GET_CALL_PRICE
    override var params: List<*> = mutableListOf(clientId, phone)
    override var id = method.id
}
