/*
 * Base screen for a single SIP call, shared by the incoming and outgoing call activities, which
 * supply the views, the config and the presenter. onCreate sets window flags, starts SIP, attaches
 * the proximity sensor and the speaker listener to the Linphone core, then asks the presenter to
 * add its core listener. The presenter reports progress back through the BaseCallView callbacks,
 * which switch to the UI thread to update views, start video, stop ringback, start the foreground
 * CallService or finish. The listeners are removed in onPause and added again in onResume, and
 * onDestroy stops the service and releases the wake lock and the player.
 */
package chapters.calls

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import chapters.calls.mvp.BaseCallPresenter
import chapters.calls.mvp.BaseCallView

import com.zaldavio.kutility.ext.hide
import com.zaldavio.kutility.ext.log
import com.zaldavio.kutility.ext.show
import com.zaldavio.kutility.log.L
import com.app.voipscan.R
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.google.android.material.internal.CheckableImageButton
import com.melrodor.base.Config
import com.melrodor.db.contacts.LocalContactDbo
import com.melrodor.image.GlideApp

import instruments.linphone.StartSipAndAuth

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.linphone.core.Call
import org.linphone.core.Core

import gallarel.BaseCoreListener
import gallarel.SipLinphoneManager

import ui.BaseVSActivity

/**
 * Subclasses must have presenter and every abstract view ready before super.onCreate returns,
 * because onCreate already calls presenter.addCoreListener.
 */
abstract class BaseCallActivity<PRESENTER : BaseCallPresenter> : BaseVSActivity(),
	SensorEventListener, BaseCallView {

	companion object {
		const val TAG = "BaseCall"
	}

	/**
	 * Call length in seconds, written by updateTicker and sent by reportHangUpEvent; it stays 0 if
	 * the ticker never ran.
	 */
	private var callTime: Int = 0
	/**
	 * While this is null, the camera calls in initVideo and onStreamsRunning do nothing and the
	 * target log in onCallConnected is skipped.
	 */
	protected var mCall: Call? = null
	private var mPowerManager: PowerManager? = null
	private var mSensor: Sensor? = null
	private var mSensorManager: SensorManager? = null
	private var mWakeLock: PowerManager.WakeLock? = null
	internal var player: MediaPlayer? = null
	private var videoCallFragment: CallVideoFragment? = null
	protected val audiomanager: AudioManager by lazy { getSystemService(Context.AUDIO_SERVICE) as AudioManager }
	internal val handler = Handler()
	/**
	 * Proximity readings from -4 to 4 inclusive count as near: 0.0 turns the screen off and 5.0
	 * turns it back on.
	 */
	private val SENSOR_SENSITIVITY = 4
	abstract var presenter: PRESENTER
	/**
	 * Gives the MVP library the subclass's own presenter instance instead of letting it create a
	 * new one.
	 */
	@ProvidePresenter
	fun providePresenter(): PRESENTER{
		return presenter
	}
	protected abstract val userAvatarView: ImageView
	protected abstract val callStateTextView: TextView
	protected abstract val micBtn: View
	protected abstract val speakersBtn: View
	protected abstract val finishCallBtn: View
	protected abstract val acceptCallBtn: View
	protected abstract val keysToggleView: CheckableImageButton
	protected abstract val keysListView: RecyclerView
	protected abstract val timerTextView: TextView
	protected abstract val userNameView: TextView
	protected abstract val voipConfig: Config

	/**
	 * Only the first character of the key label is used: key "5" sends DTMF '5' to the current
	 * call, if a core exists, and changes tvDtmf from "12" to "125".
	 */
	private val keyListener: (String) -> Unit = {
		SipLinphoneManager.lcIfManagerNotDestroyedOrNull?.currentCall?.sendDtmf(it[0])
		findViewById<TextView>(R.id.tvDtmf).text = "${findViewById<TextView>(R.id.tvDtmf).text}${it[0]}"
	}
	private val callListener: () -> Unit = { }
	private var keyNumPadAdapter: DTMFKeyboardAdapter = DTMFKeyboardAdapter(keyListener)

	/**
	 * Once media is flowing, the manager's stored speaker flag is applied again, so the audio
	 * route matches what the user last chose.
	 */
	var speakerListener: BaseCoreListener = object : BaseCoreListener() {
		override fun onCallStateChanged(lc: Core?, call: Call?, state: Call.State?, message: String?) {
			super.onCallStateChanged(lc, call, state, message)
			if (state == Call.State.StreamsRunning) {
				log("IncomingCAll activity - - - stream is Running")
				SipLinphoneManager.instance.enableSpeaker(SipLinphoneManager.instance.isSpeakerEnabled)
			}
		}
	}

	/**
	 * The EventBus registration comes before StartSipAndAuth, so onLinphoneStarted can attach the
	 * speaker listener if no core exists yet when addSpeakerListener runs below.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		EventBus.getDefault().register(this)
		// These flags keep the call screen on and show it over the lock screen.
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
			WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
			WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
			WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)

		mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
		mSensor = mSensorManager?.getDefaultSensor(Sensor.TYPE_PROXIMITY)
		mPowerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
		StartSipAndAuth(this, true)
		initProximityListener()
		addSpeakerListener()
		presenter.addCoreListener()
	}



	/**
	 * The mic button's visibility stands for all three controls, because hideControls and
	 * showControls always change them together.
	 */
	fun toggleControls() {
		if (micBtn.visibility == View.GONE)
			showControls()
		else
			hideControls()
	}
	fun hideControls(){
		micBtn.visibility = View.GONE
		speakersBtn.visibility = View.GONE
		finishCallBtn.visibility = View.GONE
	}

	fun showControls(){
		micBtn.visibility = View.VISIBLE
		speakersBtn.visibility = View.VISIBLE
		finishCallBtn.visibility = View.VISIBLE
	}

	/**
	 * EventBus runs this on a background thread. Calling it more than once is harmless, because
	 * addSpeakerListener removes the listener before adding it.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	fun onLinphoneStarted(event: LinphoneStartedEvent) {
		addSpeakerListener()
	}

	/**
	 * Listeners and the call service are torn down first. The wake lock and the ringback player
	 * are released after super.onDestroy.
	 */
	override fun onDestroy() {
		EventBus.getDefault().unregister(this)
		EventBus.getDefault().post(StopCallServiceEvent())
		SipLinphoneManager.disableRegister()
		stopCallService()
		super.onDestroy()
		unlockScreen()
		releasePlayer()
	}

	/**
	 * The sensor and speaker listeners are attached in `onCreate` and in the core callbacks,
	 * removed here and attached again in `onResume`.
	 */
	override fun onPause() {
		super.onPause()
		mSensorManager?.unregisterListener(this)
		SipLinphoneManager.lcIfManagerNotDestroyedOrNull?.removeListener(speakerListener)
	}

	override fun onResume() {
		super.onResume()
		initProximityListener()
		addSpeakerListener()
	}

	private fun setupViewsForDuringCall() {
		keysToggleView.visibility = View.VISIBLE
		micBtn.visibility = View.VISIBLE
		speakersBtn.visibility = View.VISIBLE
		acceptCallBtn.visibility = View.GONE
	}


	/**
	 * For an incoming call, id is a client id and the mic and speaker stay hidden until accept.
	 * For an outgoing call, id is a phone number and the in-call layout is shown at once.
	 */
	protected fun setupViewsForCall(isIncoming: Boolean, id: String) {
		if (isIncoming) {
			presenter.loadUserDataByClientId(voipConfig, id)
			acceptCallBtn.visibility = View.VISIBLE
			micBtn.visibility = View.GONE
			speakersBtn.visibility = View.GONE
			addSpeakerListener()
		} else {
			presenter.resolveUserByPhone(voipConfig, id)
			setupViewsForDuringCall()
		}
	}



	/**
	 * If the id lookup fails, a generic unknown label is shown. If the phone lookup fails, the raw
	 * number is shown instead.
	 */
	override fun onUserIdResolveFailed() {
		userNameView.text = resources.getString(R.string.phone_unknown)
	}

	override fun setUserInfo(contact: LocalContactDbo) {
		drawUserInfo(contact)
	}
	override fun onUserPhoneResolveFailed(phone: String) {
		userNameView.text = phone
		userNameView.visibility = View.VISIBLE
	}

	private fun drawUserInfo(user: LocalContactDbo) {
		userNameView.text = user.name
		userNameView.visibility = View.VISIBLE
		loadOpponentAvatar(user)
	}



	/**
	 * When the contact has no avatar, the image view keeps whatever it already shows.
	 */
	private fun loadOpponentAvatar(user: LocalContactDbo) {
		user.avatar?.let {
			GlideApp.with(this)
				.load(it)
				.into(userAvatarView)
		}
	}

	fun getVideoCallFragment(): CallVideoFragment? = videoCallFragment

	fun setVideoCallFragment(videoCallFragment: CallVideoFragment?) {
		this.videoCallFragment = videoCallFragment
	}


	/**
	 * A new CallVideoFragment replaces the contents of fragment_container. commitAllowingStateLoss
	 * lets the swap happen even after the activity state has been saved. The keypad toggle is
	 * hidden while video is shown.
	 */
	fun initVideo() {
		videoCallFragment = CallVideoFragment()
		val transaction = fragmentManager.beginTransaction()
		transaction.replace(R.id.fragment_container, videoCallFragment)
		try {
			transaction.commitAllowingStateLoss()
		} catch (ise: Exception) {
		}
		mCall?.enableCamera(true)
		keysToggleView.visibility = View.GONE
	}

	fun bindVideoFragment(fragment: CallVideoFragment) {
		videoCallFragment = fragment
	}


	private fun initProximityListener() {
		mSensorManager?.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL)
	}

	override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
	}

	/**
	 * For the proximity sensor, values[0] is the distance. Near acquires the screen-off wake lock
	 * and far releases it.
	 */
	override fun onSensorChanged(event: SensorEvent?) {
		if (event != null && event.sensor != null) {
			if (event.sensor.type == Sensor.TYPE_PROXIMITY) {
				if (event.values[0] >= -SENSOR_SENSITIVITY && event.values[0] <= SENSOR_SENSITIVITY) {
					//near
					lockScreen()
				} else {
					//far
					unlockScreen()
				}
			}
		}
	}

	/**
	 * The wake lock is created once and acquired only when it is not held, so repeated near
	 * readings do not stack acquisitions.
	 */
	private fun lockScreen() {
		if (mWakeLock == null) {
			mWakeLock = mPowerManager?.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
				"melrodor:incall")
		}
		if (mWakeLock != null && mWakeLock?.isHeld != true) {
			mWakeLock?.acquire()
		}
	}

	/**
	 * Releasing only a held lock lets far readings and onDestroy run even when the lock was never
	 * taken.
	 */
	private fun unlockScreen() {
		if (mWakeLock != null && mWakeLock?.isHeld == true) {
			mWakeLock?.release()
		}
	}

	protected fun toggleMicro() {
		presenter.toggleMic()
	}

	protected fun toggleSpeaker() {
		presenter.toggleSpeaker(audiomanager)
	}

	protected fun hangUp() {
		L.d(TAG, "Hanging up")
	}

	/**
	 * The adapter and grid are attached again each time the keypad opens.
	 */
	protected fun onKeyboardClick() {
		keysToggleView.toggle()
		if (keysToggleView.isChecked) {
			initRecyclerButtons()
			keysListView.visibility = View.VISIBLE
		} else {
			keysListView.visibility = View.GONE
		}
	}

	private fun initRecyclerButtons() {
		// Three columns with vertical scrolling disabled. The adapter's span lookup lets a key
		// span more than one column.
		val gridLayoutManager = object : GridLayoutManager(this, 3) {
			override fun canScrollVertically(): Boolean = false
		}
		with(keysListView) {
			keyNumPadAdapter.spanCount = 3
			layoutManager = gridLayoutManager
			adapter = keyNumPadAdapter
			gridLayoutManager.spanSizeLookup = keyNumPadAdapter.getSpanSizeLookup()
		}
	}

	/**
	 * Even and odd seconds use two different format strings. callTime for 2 min 5 s is 2*60+5 =
	 * 125.
	 */
	override fun updateTicker(minutes: Long, seconds: Long) {
		val formatString: String
		formatString = if (seconds % 2 == 0L)  {
			getString(R.string.timer_tick_on, minutes, seconds)
		} else {
			getString(R.string.timer_tick_off, minutes, seconds)
		}

		timerTextView.text = formatString
		callTime = (minutes * 60 + seconds).toInt()
	}

	override fun setTimerVisibility(visible: Boolean) {
		// Posting to the view lets the presenter call this from any thread.
		timerTextView.post {
			if (visible) {
				timerTextView.show()
			} else {
				timerTextView.hide()
			}
		}
	}

	fun reportHangUpEvent() {
		presenter.reportCallEvent(this, callTime)
	}

	/**
	 * The player is created only when none exists, so a call after releasePlayer builds a fresh
	 * one.
	 */
	private fun playRingBack() {
		if (player == null) {
			player = MediaPlayer.create(this, R.raw.ringback_mp)
		}

		L.e("OUTGOING CALL", player?.toString() ?: "player is null!")
		player?.start()

		player?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
			override fun onCompletion(mp: MediaPlayer?) {
			}
		})
	}

	/**
	 * Setting the field to null makes repeated calls do nothing more.
	 */
	internal fun releasePlayer() {
		player?.let {
			it.stop()
			it.release()
		}

		player = null
	}

	/**
	 * Removing before adding keeps exactly one registration of speakerListener, whether this runs
	 * from onCreate, onResume, setupViewsForCall or the start event.
	 */
	private fun addSpeakerListener() {
		val lcIfManagerNotDestroyedOrNull = SipLinphoneManager.lcIfManagerNotDestroyedOrNull
		if (lcIfManagerNotDestroyedOrNull != null) {
			L.d(TAG, "Adding speaker Listener")
			lcIfManagerNotDestroyedOrNull.removeListener(speakerListener)
			lcIfManagerNotDestroyedOrNull.addListener(speakerListener)
		}
	}

	/**
	 * Video is judged by what the remote side offers, not by local settings.
	 */
	private fun isVideoEnabled(call: Call?): Boolean {
		return call != null && call.remoteParams != null && call.remoteParams.videoEnabled()
	}

	/**
	 * Returns early when there is no core or no current call. When accept is false, the update is
	 * accepted with params copied from the call, without turning video on.
	 */
	fun acceptCallUpdate(accept: Boolean) {
		val lc = SipLinphoneManager.lc
		val call = lc?.currentCall ?: return

		val params = SipLinphoneManager.lc?.createCallParams(call)

		if (accept) {
			params?.enableVideo(true)
			SipLinphoneManager.lc?.enableVideoCapture(true)
			SipLinphoneManager.lc?.enableVideoDisplay(true)
		}
		SipLinphoneManager.lc?.acceptCallUpdate(call, params)
	}



	/**
	 * Shows the error, stops ringback, then closes the screen after 2000 ms.
	 */
	override fun onCallError(msg: Int) {
		runOnUiThread {
			this@BaseCallActivity.toast(msg)
			this@BaseCallActivity.releasePlayer()
			Handler().postDelayed({ finish() }, 2000)
		}
	}

	/**
	 * Switches to the in-call layout, starts video if the remote side offers it, and promotes the
	 * call to a foreground service.
	 */
	override fun onCallConnected(call: Call) {
		runOnUiThread {
		setupViewsForDuringCall()
		callStateTextView.text = getString(R.string.call_state_oncall)
		if (call == mCall) {
			log("Calling to target ${call.remoteAddress}")
		}
		if (isVideoEnabled(call)) {
			initVideo()
		}
		startCallService()
		}
	}

	override fun onCallEnds() {
		runOnUiThread {
			finish()
		}
	}

	/**
	 * The camera follows the remote video state, and the ringback stops once media flows.
	 */
	override fun onStreamsRunning(call: Call?) {
		runOnUiThread {

			mCall?.enableCamera(isVideoEnabled(call))

			releasePlayer()
		}
	}

	override fun onCallOutgoingProgress(call: Call?) {
		runOnUiThread {
			callStateTextView.text = getString(R.string.call_state_calling)
		}
	}

	private fun startCallService() {
		// The direction comes from the activity type: IncomingCallActivity gives CALL_INCOMING,
		// and any other subclass gives CALL_OUTGOING.
		CallService.launch(this, if (this is IncomingCallActivity) CallService.CALL_INCOMING else CallService.CALL_OUTGOING)
	}

	private fun stopCallService() {
		stopService(Intent(this, CallService::class.java))
	}
}
