/*
 * Response to HIDE_CDRS; the Void type argument binds no payload model.
 */
package network.responses

import network.requests.base.MethodName
import network.responses.base.BaseResponse

class ClearHistoryResponse : BaseResponse<Void>() {
    override val id: String = MethodName.HIDE_CDRS.id
}
