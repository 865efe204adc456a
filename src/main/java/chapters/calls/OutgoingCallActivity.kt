/*
 * Places an outgoing SIP call from a screen started through the companion launch methods, which
 * put either a trimmed phone string or a ContactModel into the intent. onCreate injects
 * dependencies, inflates the call layout, passes the number to the base class's setupViewsForCall,
 * wires the mic, speaker, keypad and hang-up buttons, then schedules the dial on
 * SipLinphoneManager. The dial runs on a Handler, at once if the manager already exists or after
 * one second otherwise, and stores the resulting call in mCall. The overridden view properties
 * hand this layout's widgets to BaseCallActivity.
 */
package chapters.calls

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import chapters.calls.mvp.BaseCallPresenter
import com.zaldavio.kutility.ext.bindView
import com.zaldavio.kutility.ext.onClick
import com.zaldavio.kutility.log.L
import com.zaldavio.kutility.metrica.OutgoingCallApp
import com.zaldavio.kutility.metrica.OutgoingCallEvent
import com.zaldavio.kutility.metrica.OutgoingCallPhone
import com.zaldavio.kutility.metrica.StatHelper
import com.app.voipscan.R
import com.arellomobile.mvp.presenter.InjectPresenter
import com.google.android.material.internal.CheckableImageButton
import com.melrodor.base.Config
import com.melrodor.utils.UiUtils
import instruments.MelroDorApplication
import javax.inject.Inject
import models.ContactModel
import org.linphone.core.CoreException
import gallarel.SipLinphoneManager

class OutgoingCallActivity : BaseCallActivity<BaseCallPresenter>() {

    @Inject
    lateinit var config: Config

    @InjectPresenter
    override lateinit var presenter: BaseCallPresenter

    /**
     * Resolved on first read, which happens inside the posted dial runnable or the error toast,
     * not at construction.
     */
    private val phoneAddress: String by lazy {
        fetchPhoneFromIntent()
    }

    private val rvKeysList: RecyclerView by bindView(R.id.rv_keys_list)
    private val callStateTv: TextView by bindView(R.id.call_state)
    private val timerTv: TextView by bindView(R.id.timer)
    private val micBtnView: CheckableImageButton by bindView(R.id.btnMicro)
    private val speakersBtnView: CheckableImageButton by bindView(R.id.btnSpeaker)
    private val dtmfBtn: CheckableImageButton by bindView(R.id.btnKeyboard)

    private val opponentName: TextView by bindView(R.id.tvOpponentName)
    private val opponentAvatar: ImageView by bindView(R.id.ivOpponentAvatar)
    private val callState: TextView by bindView(R.id.call_state)
    private val btnAcceptCall: View by bindView(R.id.btnAcceptCall)
    private val btnFinishCall: View by bindView(R.id.btnFinishCall)

    override val voipConfig: Config
        get() = config

    private var videoEnabled = false

    private fun inject() {
        MelroDorApplication.applicationComponent.inject(this)
    }

    override val callStateTextView: TextView get() = callStateTv
    override val keysToggleView: CheckableImageButton get() = dtmfBtn
    override val keysListView: RecyclerView get() = rvKeysList
    override fun setMicState(enabled: Boolean) {
        micBtnView.isChecked = enabled
    }

    override fun setSpeakerState(enabled: Boolean) {
        speakersBtnView.isChecked = enabled
    }

    override val timerTextView: TextView get() = timerTv

    override val micBtn: View
        get() = micBtnView
    override val speakersBtn: View
        get() = speakersBtnView
    override val acceptCallBtn: View
        get() = btnAcceptCall
    override val userAvatarView: ImageView
        get() = opponentAvatar
    override val userNameView: TextView
        get() = opponentName
    override val finishCallBtn: View
        get() = btnFinishCall

    override fun onCreate (savedInstanceState: Bundle?)
    {
        // Injection runs before super.onCreate so config is already set if the base class reads
        // voipConfig during its own setup.
        inject()
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_in_call)

        setupViewsForCall(false, fetchPhoneFromIntent())

        callState.text = getString(R.string.call_state_waiting)

        initListeners ()

        newOutgoingCall()

        StatHelper.sendEvent(OutgoingCallEvent(this))
    }

    override fun onDestroy() {
        // Runs on every destroy, including the one that follows finish() in onHangUpClick.
        reportHangUpEvent()
        super.onDestroy()
    }

    private fun initListeners () {
        btnFinishCall.onClick { onHangUpClick() }
        micBtnView.setOnClickListener {
            toggleMicro()
        }
        speakersBtnView.setOnClickListener {
            toggleSpeaker()
        }

        dtmfBtn.setOnClickListener {
            onKeyboardClick()
        }
    }

    private fun onHangUpClick()
    {
        // The call is ended before finish(), so the activity never closes with the call still
        // live.
        hangUp()
        finish()
    }

    private fun fetchPhoneFromIntent(): String {
        // A ContactModel's numberOfSubscriber wins; if it is null, the PHONE extra is used, and if
        // both are missing the result is an empty string, which newOutgoingCall treats as "do not
        // dial".
        return (intent.getSerializableExtra(ADDRESS) as? ContactModel)?.numberOfSubscriber
            ?: intent.getStringExtra(PHONE)
            ?: ""
    }

    private fun newOutgoingCall ( ) {
        L.e(TAG, "NEW OUTGOING CALL")
        videoEnabled = intent.getBooleanExtra(VIDEO_ENABLED, false)
        // Handler() binds to the calling thread's looper, here the main thread, so the dial runs
        // on the UI thread.
        Handler().postDelayed({
            try {
                // A pending incoming call is answered instead of dialling; only when none was
                // accepted and the address is non-empty is a new call placed.
                if (!SipLinphoneManager.getInstance().acceptCallIfIncomingPending()
                        && phoneAddress.isNotEmpty()) {
                    SipLinphoneManager.getInstance().newOutgoingCall(phoneAddress, "SOmeNAMe", videoEnabled)
                    mCall = SipLinphoneManager.lc?.currentCall
                }
            } catch (e: CoreException) {
                // A CoreException from dialling tears down any partial call and shows the address
                // back to the user.
                SipLinphoneManager.getInstance().terminateCall()
                onWrongDestinationAddress()
            } catch (e: RuntimeException) {
                // A RuntimeException here is only logged, so the screen stays open without a call.
                L.e(TAG, "Manager is not created\n" + e.message)
            }
        }, if (SipLinphoneManager.isInstanciated()) 0 else 1000L)
    }

    private fun onWrongDestinationAddress()
    {
        Toast.makeText(this, String.format(resources.getString(R.string.err_message_header), phoneAddress) , Toast.LENGTH_LONG).show()
    }

    companion object {
        private val TAG = OutgoingCallActivity::class.java.simpleName
        private var ADDRESS = "Contact_ADDRESS"
        private var PHONE = "Phone"
        private var VIDEO_ENABLED = "video_enabled"

        @JvmStatic
        @JvmOverloads
        fun launch(context: Context, phone: String, videoEnabled: Boolean = false) {
            val intent = Intent(context, OutgoingCallActivity::class .java)
            intent.putExtra(PHONE, UiUtils.trimNumber(phone))
            intent.putExtra(VIDEO_ENABLED, videoEnabled)
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as a
            // service.
            intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            StatHelper.sendEvent(OutgoingCallPhone(context))
        }

        @JvmStatic
        fun launch (context: Context, contactAddress: ContactModel) {
            val intent = Intent(context, OutgoingCallActivity::class.java)
            intent.putExtra(ADDRESS, contactAddress)
            // Without the VIDEO_ENABLED extra, newOutgoingCall reads false, so contact calls are
            // always audio.
            intent.putExtra(PHONE, contactAddress.numberCallTo)
            context.startActivity(intent)

            StatHelper.sendEvent(OutgoingCallApp(context))
        }
    }
}
