/*
 * Screen for a ringing call. launch opens it in a new task with the caller's name, and onCreate
 * injects config, inflates the layout and wires the buttons. On each resume it finds the core's
 * call in IncomingReceived state and labels it as voice or video, or it finishes if there is none.
 * Accepting builds params from that call, sets low bandwidth on slower connections and matches
 * video to the remote offer, and shows a toast if accepting fails. The overridden view properties
 * hand the timer, keypad, state label and buttons to BaseCallActivity.
 */
package chapters.calls

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import chapters.calls.mvp.BaseCallPresenter
import com.zaldavio.kutility.ext.onClick
import com.zaldavio.kutility.log.L
import com.app.voipscan.R
import com.arellomobile.mvp.presenter.InjectPresenter
import com.google.android.material.internal.CheckableImageButton
import com.melrodor.base.Config
import instruments.MelroDorApplication
import instruments.linphone.isHighBandwidthConnection
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_in_call.*
import org.linphone.core.Call
import org.linphone.mediastream.Log
import gallarel.SipLinphoneManager

class IncomingCallActivity : BaseCallActivity<BaseCallPresenter>() {

    companion object {
        private const val TAG = "IncomingCall"

        const val EXTRA_CALLER_NAME = "extra_caller_name"
        val instance: IncomingCallActivity? = null

        @JvmStatic
        fun launch(context: Context, callee: String) {
            val intent = Intent(context, IncomingCallActivity::class.java)
            // Starting an activity from a non-activity context, such as a service, needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(EXTRA_CALLER_NAME, callee)
            context.startActivity(intent)
        }
    }

    /**
     * Makes answer() act only once per call, so repeated taps do not accept twice; prepareCall
     * clears it when it looks for a new call.
     */
    private var alreadyAcceptedOrDeniedCall = false

    @InjectPresenter
    override lateinit var presenter: BaseCallPresenter

    @Inject
    lateinit var config: Config

    private fun inject() {
        MelroDorApplication.applicationComponent.inject(this)
    }

    override val voipConfig: Config
        get() = config

    override val timerTextView: TextView
        get() = tvTimer

    override val keysToggleView: CheckableImageButton
        get() = btnKeyboard

    override val keysListView: RecyclerView
        get() = rvKeysList

    override val callStateTextView: TextView
        get() = tvCallState

    override fun setMicState(enabled: Boolean) {
        btnMic.isChecked = enabled
    }

    override fun setSpeakerState(enabled: Boolean) {
        btnSpeakers.isChecked = enabled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so config is already set when the base onCreate
        // runs.
        inject()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_in_call)

        initListeners()

        setupViewsForCall(true, callee)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so the screen re-checks for a ringing call and closes if it has
        // gone while paused; an answered call still under way keeps the screen.
        prepareCall()
    }

    private fun prepareCall() {
        val lcIfManagerNotDestroyedOrNull = SipLinphoneManager.lcIfManagerNotDestroyedOrNull
        // An answered call that is still on the core keeps this screen and its controls.
        if (mCall != null && mCall?.state != Call.State.IncomingReceived && lcIfManagerNotDestroyedOrNull?.calls?.contains(mCall) == true) return
        // Otherwise start fresh: clear the accept guard and any old call before searching.
        alreadyAcceptedOrDeniedCall = false
        mCall = null

        if (SipLinphoneManager.lcIfManagerNotDestroyedOrNull != null) {
            val calls: Array<Call> = lcIfManagerNotDestroyedOrNull?.calls ?: emptyArray()

            // Only the first ringing call in the array is taken; with two ringing calls, the
            // second is ignored.
            for (call in calls) {
                if (Call.State.IncomingReceived == call.state) {
                    mCall = call
                    L.e(TAG, "INCOMING VIDEO ENABLED: ${mCall?.remoteParams?.videoEnabled()}")
                    // A call with no remote params counts as a voice call.
                    setupForIncomingVideo(mCall?.remoteParams?.videoEnabled() ?: false)
                    break
                }
            }
        }

        // When no ringing call is found, including when the manager is gone, the screen closes.
        if (mCall == null) {
            finish()
        }
    }

    private fun setupForIncomingVideo(incomingVideo: Boolean) {
        if (incomingVideo) {
            tvCallState.setText(R.string.call_state_incoming_video_call)
        } else {
            tvCallState.setText(R.string.call_state_incoming_voice_call)
        }
    }

    private fun answer() {
        if (alreadyAcceptedOrDeniedCall) return
        alreadyAcceptedOrDeniedCall = true

        // If getLc() gives null, params stay null and the check below shows the error toast.
        val params = SipLinphoneManager.getLc()?.createCallParams(mCall)

        // For example, a connection that is not judged high bandwidth gives
        // enableLowBandwidth(true).
        val enableLowBandwidth = !isHighBandwidthConnection(applicationContext)
        if (params != null) {
            params.enableLowBandwidth(enableLowBandwidth)
            params.enableVideo(mCall?.remoteParams?.videoEnabled() ?: false)
        } else {
            Log.e("Could not create call params for call")
        }

        // Short-circuit order keeps mCall!! from running on null; a false result from
        // acceptCallWithParams also shows the toast.
        if (params == null || mCall == null || !SipLinphoneManager.getInstance().acceptCallWithParams(mCall!!, params)) {
            Toast.makeText(this, R.string.error_couldnt_accept_call, Toast.LENGTH_LONG).show()
        }
    }

    private val callee: String
        get() = intent.getStringExtra(EXTRA_CALLER_NAME)

    private fun initListeners() {
        btnAcceptCall.onClick {
            answer()
        }

        btnFinishCall.onClick {
            // Declining ends the call and closes the screen in one tap.
            hangUp()
            finish()
        }

        btnMic.setOnClickListener {
            toggleMicro()
        }

        btnSpeakers.setOnClickListener {
            toggleSpeaker()
        }

        btnKeyboard.setOnClickListener {
            onKeyboardClick()
        }
    }

    /**
     * These views, together with the ones above, let the base class enable, disable and update the
     * shared call controls.
     */
    override val micBtn: View
        get() = btnMic

    override val speakersBtn: View
        get() = btnSpeakers

    override val acceptCallBtn: View
        get() = btnAcceptCall

    override val userAvatarView: ImageView
        get() = userAvatar

    override val userNameView: TextView
        get() = tvPhoneNumber

    override val finishCallBtn: View
        get() = btnFinishCall
}
