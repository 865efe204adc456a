/*
 * Turns off Linphone log collection and debug mode whenever this broadcast arrives and the call
 * service reports ready. Then, if SipLinphoneManager still holds a live core and the device runs
 * Android M or later, it reads the current idle state from PowerManager, passes that doze flag to
 * the manager and asks the manager to refresh network reachability.
 */
package gallarel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager

import chapters.calls.MelroDorService

import com.quavoza.R

import org.linphone.core.Factory
import org.linphone.core.LogCollectionState
import org.linphone.mediastream.Log

class DozeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (!MelroDorService.isReady()) return

        // Logging is switched off before the core check, so it happens even when no usable core
        // remains.
        Factory.instance().enableLogCollection(LogCollectionState.Disabled)
        Factory.instance().setDebugMode(false, context.getString(R.string.app_name))

        if (SipLinphoneManager.getLcIfManagerNotDestroyedOrNull() == null) return

        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // isDeviceIdleMode exists only from API 23, so older devices get just the logging change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val dozeMode = powerManager.isDeviceIdleMode
            Log.i("[DozeReceiver] Idle Mode: $dozeMode")
            SipLinphoneManager.getInstance().setDozeModeEnabled(dozeMode)
            SipLinphoneManager.getInstance().updateNetworkReachability()
        }
    }
}
