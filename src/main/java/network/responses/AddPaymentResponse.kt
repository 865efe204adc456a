/*
 * Response to the ADD_PAYMENT call, with its payload typed as PaymentId.
 */
package network.responses

import models.PaymentId

import network.requests.base.MethodName
import network.responses.base.BaseResponse

class AddPaymentResponse : BaseResponse<PaymentId>() {
    override val id: String = MethodName.ADD_PAYMENT.id
}
