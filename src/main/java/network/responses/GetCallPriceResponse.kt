/*
 * Response to GET_CALL_PRICE, with its payload typed as CalledPrice here.
 */
package network.responses

import models.CalledPrice

import network.requests.base.MethodName
import network.responses.base.BaseResponse

class GetCallPriceResponse : BaseResponse<CalledPrice>() {
    override val id: String = MethodName.GET_CALL_PRICE.id
}
