/*
 * Response to GET_VOICE_LEVEL, with its payload typed as VoiceSettings here.
 */
package network.responses

import models.VoiceSettings

import network.requests.base.MethodName
import network.responses.base.BaseResponse

class GetVoiceSettingsResponse : BaseResponse<VoiceSettings>() {
    override val id: String = MethodName.GET_VOICE_LEVEL.id
}
