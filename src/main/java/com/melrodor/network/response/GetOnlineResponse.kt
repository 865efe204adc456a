/*
 * Array response of plain strings, tagged with the GET_ONLINE method id.
 */
package com.melrodor.network.response

import com.melrodor.network.MethodName

class GetOnlineResponse : BaseArrayResponse<String>() {
    override val id: String = MethodName.GET_ONLINE.id
}
