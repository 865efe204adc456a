/*
 * Builds the ADD_CONTACT request, with link defaulting to CONTACT.
 */
package network.requests

import instruments.enums.LinkTypeEnum
import network.requests.base.BaseRequest
import network.requests.base.MethodName

class AddContactRequest(clientId: String, phoneFrom: String, phoneTo: String, link : LinkTypeEnum = LinkTypeEnum.CONTACT) : BaseRequest() {
    override val method: MethodName = MethodName.ADD_CONTACT
    override var params: List<*> = mutableListOf(clientId, phoneFrom, phoneTo, link)
    /**
     * Must stay below method, since property initializers run in declaration order.
     */
    override var id = method.id
}
