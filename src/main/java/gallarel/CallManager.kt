package gallarel

import com.zaldavio.kutility.log.L

import org.linphone.core.Address
import org.linphone.core.CoreException

/**
 * Places calls and updates the running one on the core that SipLinphoneManager started. There is
 * one instance; Java callers reach it through CallManager.Companion.getInstance().
 */
class CallManager private constructor() {

    companion object {
        private const val TAG = "CallManager"

        private val thatInstance: CallManager by lazy { CallManager() }

        fun getInstance(): CallManager = thatInstance
    }

    /**
     * Calls the address with video and low-bandwidth mode as asked. The core starts with video
     * capture and display off, so a video call turns them on, as accepting a video update does.
     * Throws CoreException when there is no core, no address, or the core refuses the call.
     */
    @Throws(CoreException::class)
    fun inviteAddress(address: Address?, video: Boolean, lowBandwidth: Boolean) {
        val lc = SipLinphoneManager.getLc() ?: throw CoreException("Linphone core is not running")
        if (address == null) throw CoreException("No address to call")

        val params = lc.createCallParams(null)
        params.enableVideo(video)
        params.enableLowBandwidth(lowBandwidth)
        if (video) {
            lc.enableVideoCapture(true)
            lc.enableVideoDisplay(true)
        }

        lc.inviteAddressWithParams(address, params)
                ?: throw CoreException("Call to ${address.asStringUriOnly()} was refused by the core")
        L.d(TAG, "Calling ${address.asStringUriOnly()}, video: $video, low bandwidth: $lowBandwidth")
    }

    /**
     * Offers the current call again with its own params, so a running call picks up a change
     * made on the core, such as a new camera. Does nothing when there is no core or no call.
     */
    fun updateCall() {
        val lc = SipLinphoneManager.getLc() ?: return
        val call = lc.currentCall
        if (call == null) {
            L.e(TAG, "Trying to update a call while not in a call: doing nothing")
            return
        }
        if (lc.updateCall(call, null) != 0) {
            L.w(TAG, "Call $call could not be updated in state ${call.state}")
        }
    }
}
