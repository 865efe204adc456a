package gallarel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.zaldavio.kutility.log.L

import org.linphone.core.CoreException

/**
 * Handles the handset hook of desk phones ("com.base.module.phone.HOOKEVENT", extra "hookoff").
 * Lifting the handset (hookoff true) turns the speaker off and answers a ringing incoming call;
 * putting it back (hookoff false) turns the speaker on, so a running call goes on hands-free.
 * It is registered with a high priority and keeps the event from other receivers.
 */
class HookReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "HookReceiver"
        const val EXTRA_HOOK_OFF = "hookoff"
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (isOrderedBroadcast) abortBroadcast()
        if (SipLinphoneManager.getLcIfManagerNotDestroyedOrNull() == null) return
        val manager = SipLinphoneManager.getInstance()

        if (intent.getBooleanExtra(EXTRA_HOOK_OFF, false)) {
            L.i(TAG, "Handset lifted")
            manager.enableSpeaker(false)
            try {
                if (manager.acceptCallIfIncomingPending()) L.i(TAG, "Incoming call answered from the handset")
            } catch (e: CoreException) {
                L.e(TAG, "Could not answer the incoming call: ${e.message}")
            }
        } else {
            L.i(TAG, "Handset put down")
            manager.enableSpeaker(true)
        }
    }
}
