package gallarel

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager

import com.zaldavio.kutility.log.L

/**
 * Routes call audio to a Bluetooth headset over SCO. initBluetooth connects to the headset profile
 * and listens for headsets connecting and disconnecting: a headset that connects during a call
 * takes the call's audio, and SCO is dropped when it goes away.
 */
class BluetoothManager private constructor(private val context: Context) : BroadcastReceiver(),
        BluetoothProfile.ServiceListener {

    companion object {
        private const val TAG = "BluetoothManager"

        private var thatInstance: BluetoothManager? = null

        /**
         * The one manager, made with the SIP manager's context on first use. Null while no SIP
         * manager with a running core exists.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): BluetoothManager? {
            if (thatInstance == null) {
                val context = SipLinphoneManager.getLc()?.let { SipLinphoneManager.getInstance().getContext() }
                thatInstance = context?.let { BluetoothManager(it.applicationContext ?: it) }
            }
            return thatInstance
        }

        /** Property form of getInstance() for Kotlin callers. */
        val instance: BluetoothManager?
            @JvmName("instance") get() = getInstance()
    }

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var bluetoothAdapter: BluetoothAdapter? = null
    private var bluetoothHeadset: BluetoothHeadset? = null
    private var isReceiverRegistered = false

    /**
     * Asks for the headset profile and registers for headset connection changes. Does nothing
     * without a Bluetooth adapter, while it is off, or when already done.
     */
    @Synchronized
    fun initBluetooth() {
        if (isReceiverRegistered) return
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? android.bluetooth.BluetoothManager)?.adapter
        try {
            if (adapter == null || !adapter.isEnabled) {
                L.w(TAG, "No Bluetooth adapter, or it is off")
                return
            }
            bluetoothAdapter = adapter
            adapter.getProfileProxy(context, this, BluetoothProfile.HEADSET)
        } catch (e: SecurityException) {
            L.w(TAG, "No permission to use Bluetooth: ${e.message}")
            return
        }
        context.registerReceiver(this, IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED))
        isReceiverRegistered = true
    }

    /**
     * True when the adapter is on, SCO can be used outside phone calls and a headset is connected.
     */
    fun isBluetoothHeadsetAvailable(): Boolean {
        val adapter = bluetoothAdapter ?: return false
        val headset = bluetoothHeadset ?: return false
        return try {
            adapter.isEnabled && audioManager.isBluetoothScoAvailableOffCall && headset.connectedDevices.isNotEmpty()
        } catch (e: SecurityException) {
            L.w(TAG, "No permission to read Bluetooth headsets: ${e.message}")
            false
        }
    }

    /** Starts SCO so the call's audio goes to the headset; does nothing without one. */
    fun routeAudioToBluetooth() {
        if (!isBluetoothHeadsetAvailable()) {
            L.w(TAG, "No Bluetooth headset to route audio to")
            return
        }
        L.d(TAG, "Routing audio to Bluetooth headset")
        audioManager.isSpeakerphoneOn = false
        audioManager.startBluetoothSco()
        audioManager.isBluetoothScoOn = true
    }

    /** Stops SCO, so audio goes back to the earpiece or the speaker. */
    fun disableBluetoothSCO() {
        if (audioManager.isBluetoothScoOn) {
            L.d(TAG, "Stopping Bluetooth SCO")
            audioManager.stopBluetoothSco()
            audioManager.isBluetoothScoOn = false
        }
    }

    /**
     * Stops SCO, gives back the headset profile and unregisters. The next getInstance() makes a
     * new manager.
     */
    @Synchronized
    fun destroy() {
        disableBluetoothSCO()
        bluetoothHeadset?.let { bluetoothAdapter?.closeProfileProxy(BluetoothProfile.HEADSET, it) }
        bluetoothHeadset = null
        bluetoothAdapter = null
        if (isReceiverRegistered) {
            context.unregisterReceiver(this)
            isReceiverRegistered = false
        }
        synchronized(Companion) {
            if (thatInstance === this) thatInstance = null
        }
    }

    override fun onServiceConnected(profile: Int, proxy: BluetoothProfile?) {
        if (profile != BluetoothProfile.HEADSET) return
        L.d(TAG, "Headset profile connected")
        bluetoothHeadset = proxy as? BluetoothHeadset
        if (isInCall()) routeAudioToBluetooth()
    }

    override fun onServiceDisconnected(profile: Int) {
        if (profile != BluetoothProfile.HEADSET) return
        L.d(TAG, "Headset profile disconnected")
        disableBluetoothSCO()
        bluetoothHeadset = null
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED) return
        when (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)) {
            BluetoothProfile.STATE_CONNECTED -> {
                L.d(TAG, "Bluetooth headset connected")
                if (isInCall()) routeAudioToBluetooth()
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                L.d(TAG, "Bluetooth headset disconnected")
                disableBluetoothSCO()
            }
        }
    }

    private fun isInCall(): Boolean = (SipLinphoneManager.getLc()?.callsNb ?: 0) > 0
}
