/*
 * Builds the GET_BALANCE request for one client, whose id is the sole positional param.
 */
package network.requests

import network.requests.base.BaseRequest
import network.requests.base.MethodName

class BalanceRequest(clientId : String) : BaseRequest() {
    override val method: MethodName = MethodName.GET_BALANCE
    override var id = MethodName.GET_BALANCE.id
    override var params: List<*> = mutableListOf(clientId)
}
