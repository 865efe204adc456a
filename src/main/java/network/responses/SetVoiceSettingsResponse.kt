/*
 * Response to SET_VOICE_LEVEL; the Void type argument binds no payload model.
 */
package network.responses

import network.requests.base.MethodName
import network.responses.base.BaseResponse

class SetVoiceSettingsResponse : BaseResponse<Void>() {
    override val id: String = MethodName.SET_VOICE_LEVEL.id
}
