/*
 * Response to GET_RECENT_CALLS, with its payload typed as RecentCallModel here.
 */
package network.responses

import models.RecentCallModel

import network.requests.base.MethodName
import network.responses.base.BaseResponse

class GetRecentCallsResponse : BaseResponse<RecentCallModel>() {
    override val id: String = MethodName.GET_RECENT_CALLS.id
}
