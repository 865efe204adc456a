/*
 * Response to the GET_PRICE call, with its payload typed as PriceModel.
 */
package network.responses

import models.PriceModel

import network.requests.base.MethodName
import network.responses.base.BaseResponse

class GetPriceResponse : BaseResponse<PriceModel>() {
    override val id: String = MethodName.GET_PRICE.id
}
