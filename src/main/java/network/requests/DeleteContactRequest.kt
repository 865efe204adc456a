/*
 * Builds the DELETE_CONTACT request carrying the numeric contact id as its single param.
 */
package network.requests

import network.requests.base.BaseRequest
import network.requests.base.MethodName

class DeleteContactRequest(contactId: Int) : BaseRequest() {
    override val method: MethodName = MethodName.DELETE_CONTACT
    override var params: List<*> = mutableListOf(contactId)
    override var id = method.id
}
