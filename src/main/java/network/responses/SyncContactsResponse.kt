/*
 * Response to SYNC_CONTACTS, built on ResponsePhones rather than BaseResponse.
 */
package network.responses

import network.requests.base.MethodName
import network.responses.base.ResponsePhones

class SyncContactsResponse : ResponsePhones() {
    override val id: String = MethodName.SYNC_CONTACTS.id
}
