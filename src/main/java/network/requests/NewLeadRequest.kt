/*
 * Builds the B2C_NEW_LEAD request, whose params is one Serializable object, the lead fields
 * wrapped in DataPlaceholder, instead of a positional list.
 */
package network.requests

import java.io.Serializable

import network.requests.base.BaseB2CRequest
import network.requests.base.MethodName

class NewLeadRequest(firstName: String, lastName : String, phoneMobile: String) : BaseB2CRequest() {
    override val method: MethodName = MethodName.B2C_NEW_LEAD
    override var id = MethodName.B2C_NEW_LEAD.id
    override var params: Serializable = DataPlaceholder(B2CNewLeadParams(firstName, lastName, phoneMobile))
}
