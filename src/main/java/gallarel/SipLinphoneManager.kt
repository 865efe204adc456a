/*
 * Wraps a single Linphone Core for SIP calling and ties its call events to Android audio, power
 * and telephony services. The companion's createAndStart builds one manager and stores it in
 * thatInstance. It copies raw resources into the app files directory, creates and configures the
 * core, starts it, drives it with a 20 ms timer and turns SIP reachability on. The core reports
 * back through the listener overrides: global state On calls initLiblinphone, which registers the
 * broadcast receivers. Call-state changes drive ringing, audio focus, audio mode, speaker or
 * earpiece routing and a partial wake lock. setGsmIdle blocks or restores SIP calls around GSM
 * calls, and destroy stops the timer, unregisters two receivers and releases the core.
 */
package gallarel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.PowerManager
import android.os.Vibrator
import android.telephony.TelephonyManager

import chapters.calls.IncomingCallActivity

import com.zaldavio.kutility.ext.hasMarshMallow
import com.zaldavio.kutility.ext.log
import com.zaldavio.kutility.log.L
import com.quavoza.R

import instruments.MelroDorApplication
import instruments.linphone.isHighBandwidthConnection

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import org.linphone.core.Address
import org.linphone.core.AuthInfo
import org.linphone.core.Call
import org.linphone.core.CallParams
import org.linphone.core.CallStats
import org.linphone.core.ChatMessage
import org.linphone.core.ChatRoom
import org.linphone.core.Content
import org.linphone.core.Core
import org.linphone.core.CoreException
import org.linphone.core.EcCalibratorStatus
import org.linphone.core.Event
import org.linphone.core.Factory
import org.linphone.core.GlobalState
import org.linphone.core.InfoMessage
import org.linphone.core.LogCollectionState
import org.linphone.core.ProxyConfig
import org.linphone.core.Reason
import org.linphone.core.RegistrationState
import org.linphone.core.SubscriptionState
import org.linphone.core.Transports
import org.linphone.core.tools.H264Helper
import org.linphone.mediastream.Log
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration
import org.linphone.mediastream.video.capture.hwconf.Hacks

import gallarel.codec.Codec

import storage.DataStorageManager

import utils.UiUtils

/**
 * Instances come from the companion's createAndStart, which keeps the one in use in thatInstance.
 * The listener overrides below are called by the core that startLibLinphone registers this object
 * on.
 */
class SipLinphoneManager protected constructor(c: Context) : BaseCoreListener() {

    private val vibrator: Vibrator
    private var powerManager: PowerManager
    private var connectivityManager: ConnectivityManager? = null
    private val audioManager: AudioManager
    private var res: Resources

    /**
     * ringingCall is set for the first incoming call before startRinging runs. isRinging becomes
     * true only if handleIncomingCall accepts the caller, so a rejected caller's later states
     * never reach stopRinging.
     */
    private var ringingCall: Call? = null
    private var isRinging: Boolean = false

    /**
     * Null until startLibLinphone creates the core. initLiblinphone replaces it with the core
     * passed to the global-state callback, and destroyCore sets it back to null.
     */
    private var lCore: Core? = null
    /**
     * The factory singleton is fetched on first use, which is the startLibLinphone call that
     * builds the core.
     */
    private val lFactory: Factory by lazy {
        Factory.instance()
    }
    private val basePath: String

    private val ringbackSoundFile: String
    private val pauseSoundFile: String

    private val errorToneFile: String
    private val mLinphoneRootCaFile: String
    private val mLinphoneFactoryConfigFile: String
    private val mLinphoneConfigFile: String
    /**
     * -1 means no connected network has been seen yet; updateNetworkReachability compares each new
     * connected network type with this value.
     */
    private var mLastNetworkType: Int = -1
    private val mLPConfigXsd: String
    /** The SIP proxy, "<server_host>:8001": registrar, dialled domain and accepted caller domain. */
    private val sipServer: String

    // Audio
    private var mAudioFocused: Boolean = false
    private var mRingerPlayer: MediaPlayer? = null
    private var mServiceContext: Context? = null
    private var mPrefs: LinphonePreferences? = null

    /**
     * Holds the scheduler created by startIterate; destroyCore cancels it.
     */
    private var timer: Timer? = null
    private var dozeModeEnabled: Boolean = false

    private var keepAliveReceiver: BroadcastReceiver? = null
    private var keepAliveIntentFilter: IntentFilter? = null

    private var hookReceiver: BroadcastReceiver? = null
    private var hookIntentFilter: IntentFilter? = null

    private var dozeReceiver: BroadcastReceiver? = null
    private var dozeIntentFilter: IntentFilter? = null

    /**
     * 0 means SIP calls are not blocked. Otherwise it holds the core's maxCalls from before a GSM
     * call set that limit to 0. If maxCalls was already 0, or the core was null, the saved value
     * is 0, so allowSIPCalls has nothing to restore.
     */
    private var savedMaxCallWhileGsmIncall: Int = 0
    private var handsetON = false
    /**
     * Makes initLc configure the proxy and credentials once per manager. The flag stays false if
     * the core was null, so a later call can retry.
     */
    private var isLcInited: Boolean = false

    /**
     * Every resource path sits under filesDir. copyFromPackage writes through openFileOutput,
     * which targets that same directory, so the copied files land exactly at these paths.
     */
    init {
        mServiceContext = c
        mPrefs = LinphonePreferences.instance()
        basePath = c.filesDir.absolutePath
        ringbackSoundFile = basePath + "/ringback.wav"
        pauseSoundFile = basePath + "/hold.mkv"

        errorToneFile = basePath + "/error.wav"
        mLinphoneRootCaFile = basePath + "/rootca.pem"
        mLinphoneFactoryConfigFile = basePath + "/linphonerc"
        mLinphoneConfigFile = basePath + "/.linphonerc"

        mLPConfigXsd = basePath + "/lpconfig.xsd"
        // Example: a server_host of "host" gives "host:8001". initLc and newOutgoingCall append
        // this to SIP URIs, and handleIncomingCall matches caller domains against it.
        sipServer = c.getString(com.app.melrodor.R.string.server_host) + ":8001"

        audioManager = (c.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
        vibrator = c.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        powerManager = c.getSystemService(Context.POWER_SERVICE) as PowerManager
        connectivityManager = c.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        res = c.resources

        // Device idle mode only exists from API 23, so older devices start with false;
        // setDozeModeEnabled overwrites the value later.
        dozeModeEnabled = if (hasMarshMallow()) {
            (c.getSystemService(Context.POWER_SERVICE) as PowerManager).isDeviceIdleMode
        } else {
            false
        }
    }

    companion object {
        /**
         * The stream adjustVolume raises or lowers.
         */
        private const val MELRODOR_VOLUME_STREAM = AudioManager.STREAM_VOICE_CALL
        private var TAG = "SipLinphoneManager"

        /**
         * Set by destroy and destroyCore. getInstance reads it only to choose its exception
         * message, and createAndStart does not reset it.
         */
        @Volatile
        private var isExited: Boolean = false

        private const val dbStep = 4
        private var isEnabled = false

        /**
         * The single live manager, or null before createAndStart and after destroy. Every
         * companion helper reads it with a null check or a safe call.
         */
        private var thatInstance: SipLinphoneManager? = null
        private var EXPIRES_SECONDS = 180

        /**
         * Records the request and, if a manager exists, marks the core's SIP network reachable.
         * Without a manager only the flag changes.
         */
        @JvmStatic
        fun enableRegister() {
            isEnabled = true
            thatInstance?.enableRegister(
                    EXPIRES_SECONDS,
                    true)
        }

        /**
         * Passes false, so enableRegister marks the core's SIP network unreachable unless
         * MelroDorApplication.shouldRegister forces it back on.
         */
        @JvmStatic
        fun disableRegister() {
            isEnabled = false
            thatInstance?.enableRegister(0, false)
        }

        /**
         * Returns null when there is no manager, or when the manager's core was never created or
         * has been destroyed.
         */
        @JvmStatic
        fun getLc(): Core? = thatInstance?.lCore

        val lc: Core?
            @JvmName("lc") get() = getLc()

        /**
         * Returns exactly what getLc returns; callers get null rather than an exception once
         * destroy has run.
         */
        @JvmStatic
        fun getLcIfManagerNotDestroyedOrNull(): Core? {
            return getLc()
        }

        val lcIfManagerNotDestroyedOrNull: Core?
            @JvmName("lcIfManagerNotDestroyedOrNull") get() = getLcIfManagerNotDestroyedOrNull()

        /**
         * Returns the live manager or throws. The message tells apart a manager that was destroyed
         * from one that was never created.
         */
        @JvmStatic
        fun getInstance(): SipLinphoneManager =
            thatInstance
                    ?: if (isExited) {
                        throw RuntimeException("Linphone Manager was already destroyed. " +
                                "Better use getLcIfManagerNotDestroyed and check returned value")
                    } else {
                        throw RuntimeException("Linphone Manager should be created before accessed")
                    }

        val instance: SipLinphoneManager
            @JvmName("instance") get() = getInstance()

        /**
         * thatInstance is cleared here, so getInstance throws and createAndStart starts a new
         * manager. getLc returns null.
         */
        @JvmStatic
        fun destroy() {
            // Repeated calls are no-ops. isExited is set before the core is torn down, so a
            // getInstance during teardown still reports destruction.
            thatInstance ?: return
            isExited = true
            thatInstance?.doDestroy()
            thatInstance = null
        }

        @JvmStatic
        @Synchronized
        fun isInstanciated(): Boolean = thatInstance != null

        /**
         * Synchronized on the companion, so concurrent callers share one manager. thatInstance is
         * stored after startLibLinphone and before setGsmIdle, because setGsmIdle returns early
         * while thatInstance is null.
         */
        @JvmStatic
        @Synchronized
        fun createAndStart(context: Context): SipLinphoneManager {
            if (thatInstance != null) {
                L.d("LINPHONE", "Already instantiated")
                return thatInstance!!
            }
            val lThatInstance = SipLinphoneManager(context).apply {
                startLibLinphone(context)
            }
            thatInstance = lThatInstance

            // Runs after startLibLinphone; if starting failed, the core passed here may be null.
            H264Helper.setH264Mode(H264Helper.MODE_AUTO, lThatInstance.lCore)
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Only CALL_STATE_IDLE counts as idle. A ringing or off-hook phone call blocks SIP
            // calls from the start.
            val gsmIdle = telephonyManager.callState == TelephonyManager.CALL_STATE_IDLE
            setGsmIdle(gsmIdle)
            return thatInstance!!
        }

        /**
         * Does nothing before createAndStart has stored a manager. Idle restores the saved call
         * limit; busy sets it to 0.
         */
        @JvmStatic
        fun setGsmIdle(gsmIdle: Boolean) {
            if (thatInstance == null) {
                return
            }
            if (gsmIdle) {
                thatInstance?.allowSIPCalls()
            } else {
                thatInstance?.preventSIPCalls()
            }
        }
    }

    /*
     *  CallBack
     */
    override fun onQrcodeFound(core: Core?, msg: String?) {
        log("QR code found. Dunno what to do")
    }

    /**
     * The core reaches GlobalState.On after start. Only then are the core settings and broadcast
     * receivers set up in initLiblinphone; a CoreException from that is logged and the callback
     * returns normally.
     */
    override fun onGlobalStateChanged(core: Core?, state: GlobalState?, message: String?) {
        org.linphone.mediastream.Log.i("New global state [", state, "]")
        if (state == GlobalState.On) {
            try {
                org.linphone.mediastream.Log.e("LinphoneManager", " globalState ON")
                this.initLiblinphone(core)
            } catch (e: CoreException) {
                e.printStackTrace()
                org.linphone.mediastream.Log.e(e)
            }
        }
    }

    override fun onSubscriptionStateChanged(core: Core?, event: Event?, state: SubscriptionState?) {
        log("Subscription state changed to $state event name is ${event?.name}")
    }

    override fun onMessageReceivedUnableDecrypt(core: Core?, room: ChatRoom?, message: ChatMessage?) {
        L.e(TAG, "messageReceivedUnableToDecrypted")
    }

    override fun onNotifyReceived(core: Core?, event: Event?, s: String?, content: Content?) {
        org.linphone.mediastream.Log.d("Notify received for event ${event?.name}")
        if (content != null) {
            log("with content ${content.type}/${content.subtype} name:${content.getName()}")
        }
    }


    /**
     * Calibration ends by putting the audio mode back to normal and giving up focus.
     */
    override fun onEcCalibrationResult(core: Core?, status: EcCalibratorStatus?, delay: Int) {
        (mServiceContext?.getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode = AudioManager.MODE_NORMAL
        audioManager.abandonAudioFocus(null)
        L.d("SLM", status.toString() + "\nP2: " + delay + " ")
        org.linphone.mediastream.Log.i("Set audio mode on 'Normal'")
    }

    override fun onRegistrationStateChanged(core: Core?, cfg: ProxyConfig?, state: RegistrationState?, message: String?) {
        log("Registration new state => $state... config -> ${cfg?.domain} : $message")
    }

    override fun onInfoReceived(core: Core?, call: Call?, info: InfoMessage?) {
        log("Info message: $info, received from ${call?.remoteAddress?.asString()}")
    }

    /**
     * Audio state follows the call state. Ringing starts only for the first call, audio focus
     * switches to the voice stream on connect, in-call mode is entered early, and everything is
     * reset when the last call ends or fails. A partial wake lock covers running media.
     */
    override fun onCallStateChanged(core: Core?, call: Call?, state: Call.State?, msg: String?) {
        log("New call state [ $state ]")
        if (state == Call.State.Error) {
            log(" - - err message --->> $msg")
            log(" - - call --->> $call")
        }
        // An incoming call that is not the current call and replaces another call is an attended
        // transfer. It returns here, before any ringing, focus or wake-lock handling.
        if (state == Call.State.IncomingReceived
                && call != core?.currentCall
                && call?.replacedCall != null) {
            // attended transfer
            return
        } else if (state == Call.State.IncomingReceived) { //incoming call
            log("IncomingCall received in ${javaClass.simpleName}")
            // Only the first call rings. A second incoming call during a call changes neither
            // focus nor ringingCall.
            if (lCore?.callsNb == 1) {
                requestAudioFocus(AudioManager.STREAM_RING)
                ringingCall = call
                startRinging(call)
            }
        } else if (call == ringingCall && isRinging) {
            // previous state was ringing,
            // so stop ringing
            stopRinging()
        }

        if (state == Call.State.Connected) {
            // For a single call, the ring-stream focus is abandoned and voice-call focus is
            // requested in its place.
            if (lCore?.callsNb == 1) {
                audioManager.abandonAudioFocus(null)
                requestAudioFocus(AudioManager.STREAM_VOICE_CALL)
            }

            if (Hacks.needSoftvolume()) {
                org.linphone.mediastream.Log.w("Using soft volume audio hack")
                // adjustVolume treats 0 as not negative, so this raises the call stream by one
                // step.
                adjustVolume(0)
            }
        }
        if (state == Call.State.OutgoingEarlyMedia) {

            // Set the audio manager in communication mode as soon as the
            // early media is received.
            setAudioManagerInCallMode()
        }
        // End and Error share the cleanup, and it only runs once no call is left. Example: ending
        // one of two calls leaves callsNb at 1, so focus, mode and wake lock stay as they are.
        if (state == Call.State.End || state == Call.State.Error) {
            if (lCore?.callsNb == 0) {
                val context = getContext()
                if (mAudioFocused) {
                    val res = audioManager.abandonAudioFocus(null)
                    org.linphone.mediastream.Log.d("Audio focus released a bit later: " + if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) "Granted" else "Denied")
                    mAudioFocused = false
                }
                if (context != null) {
                    val logText = "---AudioManager: back to MODE_NORMAL"
                    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

                    // When the telephony call state is not idle, the audio mode and routing are
                    // left unchanged.
                    if (telephonyManager.callState == TelephonyManager.CALL_STATE_IDLE) {
                        log(logText)
                        audioManager.mode = AudioManager.MODE_NORMAL
                        log("All call terminated, routing back to earpiece")
                        routeAudioToReceiver()
                    }
                }

                // noWakeLockHeld is true when no in-call wake lock is held. The lock is released
                // only if held, because releasing an unheld reference-counted wake lock throws.
                val noWakeLockHeld = !(mIncallWakeLock != null && mIncallWakeLock!!.isHeld)
                if (!noWakeLockHeld) {
                    mIncallWakeLock?.release()
                    log("Last call ended: releasing incall (CPU only) wake lock")
                } else {
                    log("Last call ended: no incall (CPU only) wake lock were held")
                }
            }
        }
        // A new outgoing call enters communication mode, takes voice-call focus and routes to a
        // Bluetooth headset if one is available.
        if (state == Call.State.OutgoingInit) {
            // Enter the in-call audio mode as early as possible
            setAudioManagerInCallMode()
            requestAudioFocus(AudioManager.STREAM_VOICE_CALL)
            startBluetooth()
        }

        if (state == Call.State.StreamsRunning) {
            startBluetooth()
            setAudioManagerInCallMode()

            // The wake lock is created once and reused. It is acquired only if not already held: a
            // reference-counted lock acquired twice would need two releases, while the end branch
            // releases once.
            if (mIncallWakeLock == null) {
                mIncallWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "melrodor:incall")
            }

            val wakeLockHeld = mIncallWakeLock!!.isHeld
            if (!wakeLockHeld) {
                org.linphone.mediastream.Log.i("New call active : acquiring incall (CPU only) wake lock")
                mIncallWakeLock!!.acquire()
            } else {
                org.linphone.mediastream.Log.i("New call active while incall (CPU only) wake lock already active")
            }
        }
    }

    /**
     * Routes call audio to Bluetooth only when the Bluetooth manager exists and reports a headset;
     * otherwise routing is left unchanged.
     */
    private fun startBluetooth() {
        BluetoothManager.getInstance()?.takeIf {
            it.isBluetoothHeadsetAvailable()
        }?.apply {
            BluetoothManager.getInstance()?.routeAudioToBluetooth()

        }
    }

    override fun onDtmfReceived(core: Core?, call: Call?, dtmf: Int) {
        log("DTMF received: $dtmf")
    }

    override fun onNetworkReachable(core: Core?, reachable: Boolean) {
        L.d("SipLinphoneManager", "network reachable changed")
    }

    override fun onReferReceived(core: Core?, msg: String?) {
    }

    override fun onCallStatsUpdated(core: Core?, call: Call?, stats: CallStats?) {
    }

    /**
     * Both arguments are ignored; the current state is read again from the connectivity service.
     */
    fun connectivityChanged(cm: ConnectivityManager, noConnectivity: Boolean?) {
        updateNetworkReachability()
    }

    /*
    *
    * Linphone
    *
    * */

    @Synchronized
    private fun startLibLinphone(context: Context) {
        log("Starting linphone lib")
        try {
            copyAssetsFromPackage()

            val logCollectionEnabled = false

            // Log collection is fixed to off, so the Disabled branch is always taken.
            lFactory.enableLogCollection(if (logCollectionEnabled) LogCollectionState.Enabled else LogCollectionState.Disabled)
            lFactory.setDebugMode(false, context.getString(R.string.app_name))

            // Passing null for both config paths creates the core without a config file or factory
            // config file.
            lCore = lFactory.createCore(null, null, context)

            lCore?.addListener(this@SipLinphoneManager)
            lCore?.enableVideoCapture(false)
            lCore?.enableVideoDisplay(false)
            lCore?.setUserAgent(context.getString(R.string.app_name), 256.toString())

            // createNatPolicy may return null, in which case no NAT policy is set. Otherwise STUN
            // is enabled and the policy is installed on the core.
            lCore?.createNatPolicy()?.run {
                stunServer = "stun.stunprotocol.org:3478"
                enableStun(true)
                lCore?.setNatPolicy(this)
            }


            // Codec setup runs on its own thread and may finish after start() and registration.
            setCodecs()
            initLc(context)

            lCore?.start()
            startIterate()
            // Passing true marks SIP reachable unless the core already reports that state.
            enableRegister(
                    EXPIRES_SECONDS,
                    true)

        } catch (e: Exception) {
            e.printStackTrace()
            log("Cannot start linphone")
        }
    }

    /**
     * The background thread polls every second until the manager is stored, because createAndStart
     * assigns thatInstance only after startLibLinphone returns. delay postpones only the delivery
     * of the result to the empty subscriber, not the codec work.
     */
    private fun setCodecs() {
        Observable.fromCallable {
            while (!isInstanciated()) Thread.sleep(1000)
            val codecGc722 = Codec("G722")
            val codecIlbc = Codec("iLBC")
            val opus = Codec("opus",
                    Codec.RATE.RATE_ANY,
                    "maxplaybackrate=8000;sprop-maxcapturerate=8000;maxaveragebitrate=8000;stereo=1;clockRate=8;useinbandfec=1;usedtx=0")
            val speex = Codec("speex", Codec.RATE.RATE_8K)
            val pcmu = Codec("PCMU", Codec.RATE.RATE_ANY)
            val pcma = Codec("PCMA", Codec.RATE.RATE_ANY)

            // Only the codecs in this list are passed to Codec.enableCodecs.
            val lCodecsArray = listOf(opus, speex)
            Codec.enableCodecs(lCore, lCodecsArray)

        }
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .subscribe()
    }

    /**
     * Builds the account from stored credentials. Example: client id 1001 and sipServer
     * "host:8001" give "sip:1001@host:8001", used as both the identity and the server address. The
     * username and domain for the auth info are parsed back from that URI.
     */
    private fun initLc(context: Context) {
        if (isLcInited) return
        val lPrefs = DataStorageManager.getPreferenceStorage(context)
        val userNameStr = lPrefs.clientAuthId
        val passwordStr = lPrefs.sipPassword
        val serverStr = sipServer

        val proxyAddressStr = "sip:$userNameStr@$serverStr"

        val proxyAddress: Address = lFactory.createAddress(proxyAddressStr)
        val proxyAddr: Address = lFactory.createAddress(proxyAddressStr)
        val userName = proxyAddress.username
        val domain = proxyAddress.domain

        // Without a core the method returns before isLcInited is set, so nothing is registered.
        val config: ProxyConfig = lCore?.createProxyConfig() ?: return
        // Changes to the proxy config are bracketed by edit() and done().
        config.edit()

        config.identityAddress = proxyAddress
        config.serverAddr = proxyAddressStr
        config.enableRegister(true)

        config.done()

        L.e(TAG, "ProxyAddress: ${proxyAddr.asStringUriOnly()}")
        lCore?.addProxyConfig(config)

        lCore?.defaultProxyConfig = config

        // Both UDP and TCP signaling use port 8443.
        setSignalingPorts(lCore, 8443)

        // Following the Linphone factory signature, the two nulls fill the user-id and HA1 slots.
        // Realm and domain come from the proxy config just built.
        val authInfo: AuthInfo? = lFactory.createAuthInfo(
                userName,
                null, passwordStr, null, config.realm, config.domain)

        lCore?.addAuthInfo(authInfo)
        isLcInited = true
    }

    /**
     * MelroDorApplication.shouldRegister is a one-shot override. It forces registration on once
     * and is then cleared. setSipNetworkReachable is called only when the wanted value differs
     * from the core's current reachability.
     */
    @Synchronized
    fun enableRegister(
            expires: Int = EXPIRES_SECONDS,
            enableRegisterParam: Boolean = false) {
        var appEnableRegister = enableRegisterParam
        L.d("LINPHONE", "init creds: $expires, enableRegisterParam: $enableRegisterParam, appEnableRegister: ${MelroDorApplication.shouldRegister}")
        if (MelroDorApplication.shouldRegister) {
            appEnableRegister = true
            MelroDorApplication.shouldRegister = false
        }

        val core = lCore
        // Example: core reachable true and wanted true skips the call. With a null core the
        // condition holds, but the safe call does nothing.
        if (core == null || core.isNetworkReachable != appEnableRegister) {
            L.d(TAG, "Set enable register to: $appEnableRegister")
            lCore?.setSipNetworkReachable(appEnableRegister)
        }
        L.i(TAG, "enable register finished")
    }

    /**
     * Reads the core's transports, sets TCP and UDP to the same port and writes them back.
     * Example: port 8443 gives udp 8443 and tcp 8443.
     */
    private fun setSignalingPorts(lc: Core?, port: Int) {
        val transports: Transports? = lc?.transports
        L.e(TAG, "Signaling ports: udp - ${transports?.udpPort}, tcp - ${transports?.tcpPort}")
        transports?.tcpPort = port
        transports?.udpPort = port
        lc?.setTransports(transports)
        L.e(TAG, "Signaling ports after change: udp - ${transports?.udpPort}, tcp - ${transports?.tcpPort}")
    }

    /**
     * Any earlier timer is cancelled first, so only one scheduler drives the core. A 0 ms delay
     * and 20 ms period give about 50 iterate calls a second on the timer thread. After lCore is
     * nulled, the safe call makes each tick a no-op.
     */
    private fun startIterate() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        val lTask: TimerTask = object : TimerTask() {
            override fun run() {
                lCore?.iterate()
            }
        }

        timer = Timer("Linphone scheduler").apply {
            schedule(lTask, 0, 20)
        }
    }

    private fun doDestroy() {
        destroyCore()
    }

    /**
     * Both receivers are unregistered in one try. If the first one throws, for example because it
     * was never registered, the second is skipped. The core is stopped, this listener removed and
     * lCore nulled even if cancelling the timer throws.
     */
    @Synchronized
    fun destroyCore() {
        // Set here as well, so a direct destroyCore call also makes getInstance report
        // destruction.
        isExited = true
        BluetoothManager.getInstance()?.destroy()
        try {
            timer?.cancel()
        } catch (re: RuntimeException) {
            org.linphone.mediastream.Log.e(re)
        } finally {
            try {
                mServiceContext?.unregisterReceiver(keepAliveReceiver)
                mServiceContext?.unregisterReceiver(dozeReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
                log(e.toString())
            }
            lCore?.stop()
            lCore?.removeListener(this)
            lCore = null
        }
    }

    /**
     * Only acts on a connected active network. If its type differs from the last one seen, the
     * core is set unreachable and then reachable, so it sees a change. The same type just sets
     * reachable again. Example: first connect with last type -1 toggles.
     */
    fun updateNetworkReachability() {
        connectivityManager?.apply {
            val networkInfo: NetworkInfo? = activeNetworkInfo
            if (networkInfo != null && networkInfo.isConnected) {
                val networkType: Int? = networkInfo.type
                if (networkType == null || networkType != mLastNetworkType) {
                    org.linphone.mediastream.Log.i("Connectivity has changed.")
                    lCore?.setNetworkReachable(false)
                }
                lCore?.setNetworkReachable(true)
                mLastNetworkType = networkType ?: -1
            }
        }
    }

    fun setDozeModeEnabled(use: Boolean) {
        dozeModeEnabled = use
    }

    /**
     * Blocks SIP calls by setting the core's maximum number of calls to 0. Example: maxCalls 5 is
     * saved as 5 and the core gets 0; allowSIPCalls puts 5 back and resets the saved value to 0.
     */
    @Synchronized
    private fun preventSIPCalls() {
        if (savedMaxCallWhileGsmIncall != 0) {
            org.linphone.mediastream.Log.w("SIP calls are already blocked due to GSM call running")
            return
        }

        savedMaxCallWhileGsmIncall = getLc()?.maxCalls ?: 0
        getLc()?.setMaxCalls(0)
    }

    /**
     * Restores the saved limit only if a block is recorded; otherwise it logs and returns.
     */
    @Synchronized
    private fun allowSIPCalls() {
        if (savedMaxCallWhileGsmIncall == 0) {
            org.linphone.mediastream.Log.w("SIP calls are already allowed as no GSM call known to be running")
            return
        }

        getLc()?.setMaxCalls(savedMaxCallWhileGsmIncall)
        savedMaxCallWhileGsmIncall = 0
    }

    /**
     * Runs from the GlobalState.On callback. It points lCore at the callback's core, then sets the
     * root CA file, the play file, device ringtone and echo cancellation. It then registers the
     * screen, doze and hook receivers; they are registered again each time this runs.
     */
    @Synchronized
    private fun initLiblinphone(lc: Core?) {
        lCore = lc
        lCore?.apply {
            setRootCa(mLinphoneRootCaFile)
            setPlayFile(pauseSoundFile)
            enableDeviceRingtone(true)

            enableEchoCancellation(true)
            enableEchoLimiter(true)
        }

        // The keep-alive receiver gets both screen-on and screen-off broadcasts.
        keepAliveIntentFilter = IntentFilter(Intent.ACTION_SCREEN_ON)
        keepAliveIntentFilter!!.addAction(Intent.ACTION_SCREEN_OFF)

        keepAliveReceiver = KeepAliveReceiver()
        mServiceContext?.registerReceiver(keepAliveReceiver, keepAliveIntentFilter)

        dozeIntentFilter = IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED)

        dozeReceiver = DozeReceiver()
        mServiceContext?.registerReceiver(dozeReceiver, dozeIntentFilter)

        // Priority 999 places this receiver early among ordered-broadcast receivers for the hook
        // event.
        hookIntentFilter = IntentFilter("com.base.module.phone.HOOKEVENT").apply {
            priority = 999
        }
        hookReceiver = HookReceiver()

        mServiceContext?.registerReceiver(hookReceiver, hookIntentFilter)

        // Runs after the core is set, since the camera choice is written to the core.
        resetCameraFromPreferences()
    }

    /**
     * Normalizes the target to a full SIP URI and invites it through CallManager. Example: "1001"
     * becomes "sip:1001" and then "sip:1001@host:8001", while "sip:a@b" is left unchanged. Low
     * bandwidth is requested when the connection is not high bandwidth.
     */
    fun newOutgoingCall(
            callTo: String,
            displayName: String,
            videoEnabled: Boolean = false) {
        val appendedUserToServer = if (!callTo.startsWith("sip:")) "sip:$callTo" else callTo
        val server = sipServer
        val appendedServerToUser = if (!appendedUserToServer.contains("@")) "$appendedUserToServer@$server" else appendedUserToServer

        val lc = getLc()
        val address: Address? = lc?.interpretUrl(appendedServerToUser)

        // A null address is only logged and is still passed on to inviteAddress.
        if (address == null)
            L.e(TAG, "Couldn't convert to String to Address : $appendedServerToUser")

        address?.displayName = displayName

        val highBandwidth: Boolean = isHighBandwidthConnection(MelroDorApplication.instance)

        try {
            val enableLowBandwidth = !highBandwidth
            CallManager.getInstance()?.inviteAddress(address, videoEnabled, enableLowBandwidth)
        } catch (e: CoreException) {
            log("error in newOutgoing call -> ${e.message}... see stacktrace for details !")
            e.printStackTrace()
        }
    }

    /**
     * Ends the core's current call, and only while the core reports being in a call.
     */
    fun terminateCall() {
        lCore?.apply {
            if (lCore?.inCall() == true) {
                log("call terminated !")
                lCore?.terminateCall(lCore?.currentCall)
            }
        }
    }

    /**
     * Same check as terminateCall, but declines the current call with the given reason.
     */
    fun declineCall(reason: Reason) {
        lCore?.apply {
            if (lCore?.inCall() == true) {
                log("call terminated !")
                lCore?.declineCall(lCore?.currentCall, reason)
            }
        }
    }

    /**
     * Returns false only when the core throws CoreException. A null core skips the call and still
     * returns true.
     */
    fun acceptCall(call: Call): Boolean {
        try {
            lCore?.acceptCall(call)
            return true
        } catch (e: CoreException) {
            org.linphone.mediastream.Log.i(e, "Accept call failed")
        }
        return false
    }

    fun acceptCallWithParams(call: Call, params: CallParams): Boolean {
        try {
            lCore?.acceptCallWithParams(call, params)
            return true
        } catch (e: CoreException) {
            org.linphone.mediastream.Log.i(e, "Accept call failed")
        }
        return false
    }

    /**
     * Returns true once acceptance of the pending incoming invite has been attempted. Returns
     * false when no invite is pending or there is no core.
     */
    @Throws(CoreException::class)
    fun acceptCallIfIncomingPending(): Boolean {
        lCore?.apply {
            if (isIncomingInvitePending) {
                acceptCall(currentCall)
                return true
            }
        }
        return false
    }

    /**
     * Returns the current call only while it is incoming and still ringing or in early media;
     * otherwise null.
     */
    @Synchronized
    fun getPendingIncomingCall(): Call? = lCore?.currentCall?.takeIf {
        it.dir == Call.Dir.Incoming && (it.state == Call.State.IncomingReceived || it.state == Call.State.IncomingEarlyMedia)
    }

    /**
     * Accepts a caller only if the domain that UiUtils extracts from the remote contact occurs in
     * sipServer. This is a substring test, so "host" matches "host:8001". Accepted calls open
     * IncomingCallActivity with the extracted callee. This needs a context, because getContext()!!
     * throws when it is null.
     */
    private fun handleIncomingCall(call: Call?): Boolean {
        if (call != null && call.getRemoteContact() != null && call.getRemoteContact().isNotEmpty() && (sipServer.contains(UiUtils.extractSipDomainFromSipId(call.getRemoteContact())))) {
            IncomingCallActivity.launch(getContext()!!, UiUtils.extractCalleeFromSipId(call.remoteContact))
        } else {
            val callerNumber = call?.remoteContact ?: "no callee"
            L.e(TAG, "Unknown call from: $callerNumber")
            return false
        }
        return true
    }

    /**
     * For an accepted caller, turns the speakerphone off and marks ringing. A rejected caller
     * leaves isRinging false.
     */
    @Synchronized
    private fun startRinging(call: Call?) {
        if (!handleIncomingCall(call)) {
            return
        }
        enableSpeaker(false)
        isRinging = true
    }

    /**
     * Releases any ringer player, stops vibration and resets the ringing flag. When a Bluetooth
     * manager exists but no headset, audio goes to the speaker on tablets and to the earpiece
     * otherwise. With no Bluetooth manager, routing is left unchanged.
     */
    @Synchronized
    private fun stopRinging() {
        if (mRingerPlayer != null) {
            mRingerPlayer!!.stop()
            mRingerPlayer!!.release()
        }
        mRingerPlayer = null
        vibrator.cancel()
        if (Hacks.needGalaxySAudioHack()) {
            audioManager.mode = AudioManager.MODE_NORMAL
        }

        isRinging = false

        val instance = BluetoothManager.getInstance()
        if (instance != null && !instance.isBluetoothHeadsetAvailable()) {
            val isTablet = res.getBoolean(com.app.melrodor.R.bool.isTablet)
            if (isTablet) {
                log("Stopped ringing, routing back to speaker")
                routeAudioToSpeaker()
            } else {
                log("Stopped ringing, routing back to earpiece")
                routeAudioToReceiver()
            }
        }
    }

    /**
     * Sets communication mode only if it is not already active, so repeated call states do not set
     * it again.
     */
    private fun setAudioManagerInCallMode() {
        if (audioManager.mode == AudioManager.MODE_IN_COMMUNICATION) {
            org.linphone.mediastream.Log.w("[AudioManager] already in MODE_IN_COMMUNICATION, skipping...")
            return
        }
        org.linphone.mediastream.Log.d("[AudioManager] Mode: MODE_IN_COMMUNICATION")
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
    }

    /**
     * Requests transient focus with no listener. mAudioFocused becomes true only on a grant, so a
     * denied request is tried again on the next call.
     */
    private fun requestAudioFocus(stream: Int) {
        if (!mAudioFocused) {
            val res = audioManager.requestAudioFocus(null, stream, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            log("Audio focus requested: " + if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) "Granted" else "Denied")
            if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) mAudioFocused = true
        }
    }

    /**
     * Negative lowers the call stream by one step; zero or positive raises it. FLAG_SHOW_UI shows
     * the system volume panel.
     */
    fun adjustVolume(i: Int) {
        val dir = if (i < 0) AudioManager.ADJUST_LOWER else AudioManager.ADJUST_RAISE
        audioManager.adjustStreamVolume(MELRODOR_VOLUME_STREAM, dir, AudioManager.FLAG_SHOW_UI)
    }

    fun routeAudioToSpeaker() {
        log("Route audio to Speaker")
        routeAudioToSpeakerHelper(true)
    }

    fun routeAudioToReceiver() {
        log("Route audio to Receiver")
        routeAudioToSpeakerHelper(false)
    }

    /**
     * Bluetooth SCO is turned off before the speakerphone is switched, so audio leaves the headset
     * for the chosen built-in output.
     */
    private fun routeAudioToSpeakerHelper(speakerOn: Boolean) {
        org.linphone.mediastream.Log.w("linphone errSpeaker", "Routing audio to " + (if (speakerOn) "speaker" else "earpiece") + ", disabling bluetooth audio route")
        log("Routing audio to " + (if (!speakerOn) "earpiece" else "speaker") + ", disabling bluetooth audio route")

        BluetoothManager.getInstance()?.disableBluetoothSCO()

        enableSpeaker(speakerOn)
    }

    val isSpeakerEnabled: Boolean get() = audioManager.isSpeakerphoneOn

    fun enableDeviceRingtone(use: Boolean) {
    }

    fun enableSpeaker(enable: Boolean) {
        audioManager.isSpeakerphoneOn = enable
    }

    /**
     * Takes the id of the last front-facing camera in retrieveCameras order, or 0 if none, and
     * uses it as an index into the core's video devices. An id past the end of that list makes get
     * throw.
     */
    fun resetCameraFromPreferences() {
        var index = 0
        var camera = AndroidCameraConfiguration.retrieveCameras()
        for (cam in camera) {
            if (cam.frontFacing)
                index = cam.id
        }

        val newDevice = getLc()?.videoDevicesList?.get(index)
        if (newDevice != null)
            getLc()?.videoDevice = newDevice
    }

    fun getContext(): Context? = mServiceContext

    /**
     * Checks the full target path but copies by file name; both point to the same file because the
     * targets sit in filesDir.
     */
    @Throws(IOException::class)
    fun copyIfNotExist(ressourceId: Int, target: String) {
        File(target).apply {
            if (!exists()) {
                copyFromPackage(ressourceId, name)
            }
        }
    }

    /**
     * Opens the output in mode 0 (private), which overwrites any existing file. Copies in
     * 8048-byte chunks until read returns -1.
     */
    @Throws(IOException::class)
    fun copyFromPackage(ressourceId: Int, target: String) {
        val lOutputStream: FileOutputStream? = mServiceContext?.openFileOutput(target, 0)
        val lInputStream: InputStream = res.openRawResource(ressourceId)
        var readByte: Int
        val buff = ByteArray(8048)
        while (true) {
            readByte = lInputStream.read(buff)
            if (readByte > -1) {
                lOutputStream?.write(buff, 0, readByte)
            } else
                break
        }
        lOutputStream?.flush()
        lOutputStream?.close()
        lInputStream.close()
    }

    /**
     * The factory config and root CA are copied on every start, replacing existing copies. The
     * other files are copied only when missing, so existing copies are kept.
     */
    @Throws(IOException::class)
    private fun copyAssetsFromPackage() {
        copyIfNotExist(com.app.melrodor.R.raw.ringback, ringbackSoundFile)
        copyIfNotExist(com.app.melrodor.R.raw.hold, pauseSoundFile)
        copyIfNotExist(com.app.melrodor.R.raw.linphonerc, mLinphoneConfigFile)

        with(mLinphoneFactoryConfigFile) {
            File(this).apply {
                copyFromPackage(com.app.melrodor.R.raw.linphonerc_factory, name)
            }
        }

        copyIfNotExist(com.app.melrodor.R.raw.lpconfig, mLPConfigXsd)

        with(mLinphoneRootCaFile) {
            File(this).apply {
                copyFromPackage(com.app.melrodor.R.raw.rootca, name)
            }
        }
    }

    /**
     * Partial (CPU-only) wake lock, created on the first StreamsRunning and released when the last
     * call ends while it is held.
     */
    private var mIncallWakeLock: PowerManager.WakeLock? = null

}
