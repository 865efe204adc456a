/*
 * Builds the SYNC_CONTACTS request.
 */
package network.requests

import network.requests.base.BaseRequest
import network.requests.base.MethodName

class SyncContactsRequest(phones: List<String>) : BaseRequest() {
    override val method: MethodName = MethodName.SYNC_CONTACTS
    /**
     * Wraps the whole list as one element: ["1","2"] becomes [["1","2"]].
     */
    override var params: List<*> = mutableListOf(phones)
    override var id = method.id
}
