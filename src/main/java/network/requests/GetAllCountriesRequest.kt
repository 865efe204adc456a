/*
 * Builds the input-free GET_COUNTRIES request.
 */
package network.requests

import network.requests.base.BaseRequest
import network.requests.base.MethodName

class GetAllCountriesRequest : BaseRequest() {
    override val method: MethodName = MethodName.GET_COUNTRIES
    /**
     * One blank element, so params is never an empty list.
     */
    override var params: List<*> = mutableListOf("")
    override var id = method.id
}
