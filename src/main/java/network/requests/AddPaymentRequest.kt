/*
 * Builds the ADD_PAYMENT request with the client id as its single param; id comes straight from
 * the enum.
 */
package network.requests

import network.requests.base.BaseRequest
import network.requests.base.MethodName

class AddPaymentRequest(clientId : String) : BaseRequest() {
    override val method: MethodName = MethodName.ADD_PAYMENT
    override var id = MethodName.ADD_PAYMENT.id
    override var params: List<*> = mutableListOf(clientId)
}
