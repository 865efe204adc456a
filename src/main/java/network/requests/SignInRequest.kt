/*
 * Builds the SIGN_IN request; login and password travel as two positional params in that order.
 */
package network.requests

import network.requests.base.BaseRequest
import network.requests.base.MethodName

class SignInRequest(login: String, pass: String) : BaseRequest() {
    override val method: MethodName  = MethodName.SIGN_IN
    override var id = MethodName.SIGN_IN.id
    override var params: List<*> = mutableListOf(login, pass)
}
