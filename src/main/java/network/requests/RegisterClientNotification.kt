/*
 * Builds the CLIENT_NOTIFICATIONS request from the four constructor values.
 */
package network.requests

import network.requests.base.BaseRequest
import network.requests.base.MethodName

class RegisterClientNotification(clientId: String, token: String, udid: String, hwid: String) : BaseRequest() {
    override val method: MethodName = MethodName.CLIENT_NOTIFICATIONS
    override var id = MethodName.CLIENT_NOTIFICATIONS.id
    /**
     * Nine fixed slots: indexes 0, 2 and 3 stay null, and 4 and 7 are constants.
     */
    override var params: List<*> = mutableListOf(null, clientId, null, null,
            "mobile push", token, udid, "android", hwid)

}
