/*
 * Builds the GET_PRICE request; params hold the client id first and the country second.
 */
package network.requests

import network.requests.base.BaseRequest
import network.requests.base.MethodName

class GetPriceRequest(clientId : String, country: String) : BaseRequest() {
    override val method: MethodName = MethodName.GET_PRICE
    override var params: List<*> = mutableListOf(clientId, country)
    override var id = method.id
}
