package network.responses

import network.requests.base.MethodName
import network.responses.base.BaseResponse

/**
 * Reply to updateClientNotifications. The Void type argument means no result value is expected.
 */
class ClientNotificationsResponse : BaseResponse<Void>() {
    override val id: String = MethodName.CLIENT_NOTIFICATIONS.id
}
