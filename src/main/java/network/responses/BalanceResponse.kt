/*
 * Response to the GET_BALANCE call, with its payload typed as Balance.
 */
package network.responses

import models.Balance

import network.requests.base.MethodName
import network.responses.base.BaseResponse

class BalanceResponse : BaseResponse<Balance>() {
    override val id: String = MethodName.GET_BALANCE.id
}
