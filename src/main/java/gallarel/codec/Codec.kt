/*
 * Describes a wanted audio codec by MIME type, an optional required bitrate and an optional
 * receive fmtp. enableCodecs walks every audio payload type of a core and enables only those
 * matched by this list, disabling the rest.
 */
package gallarel.codec

import com.zaldavio.kutility.log.L

import org.linphone.core.Core
import org.linphone.core.CoreException
import org.linphone.mediastream.Log

class Codec(val mime: String, val rate: Int? = null, val fmtp: String? = null) {

    companion object {
        private var TAG: String = "CODEC"
        /**
         * A null core does nothing, and an empty list disables every audio payload.
         */
        fun enableCodecs(lCore: Core?, list: List<Codec>) {
            lCore?.audioPayloadTypes?.forEach {
                L.d(TAG, "${it.mimeType} - ${it.normalBitrate}")
                try {
                    // Only the first entry with a given MIME is used, so later duplicates are
                    // ignored.
                    val codec = list.firstOrNull { item -> item.mime == it.mimeType }
                    codec?.let { c ->
                        val rate: Int? = c.rate
                        // A codec with a required rate is only enabled for the payload with that bitrate
                        if (rate != null && rate != it.normalBitrate) {
                            it.enable(false)
                        } else {
                            // Without an fmtp, the payload keeps its existing receive fmtp.
                            c.fmtp?.let { fmtp ->
                                it.recvFmtp = fmtp
                            }
                            it.enable(true)
                            L.d(TAG, "Enabling payload: " + it.mimeType + "  - " + it.normalBitrate)
                        }
                    } ?: run {
                        it.enable(false)
                    }

                } catch (e: CoreException) {
                    Log.w(e, "Unable to modify status for codec ${it.mimeType}")
                }
            }
        }
    }

    /**
     * A rate of 8000 matches only payloads whose normalBitrate is 8000, so a 64000 payload of the
     * same MIME gets disabled. RATE_ANY (null) accepts any bitrate.
     */
    object RATE {
        val RATE_ANY: Int? = null
        val RATE_8K: Int? = 8000
    }


}
