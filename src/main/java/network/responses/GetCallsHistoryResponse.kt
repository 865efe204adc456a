/*
 * Response to GET_CALLS_HISTORY, with its payload typed as CallHistoryItemModel here.
 */
package network.responses

import models.CallHistoryItemModel

import network.requests.base.MethodName
import network.responses.base.BaseResponse

class GetCallsHistoryResponse : BaseResponse<CallHistoryItemModel>() {
    override val id: String = MethodName.GET_CALLS_HISTORY.id
}
