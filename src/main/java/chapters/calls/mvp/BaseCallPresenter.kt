/*
 * Drives a voice call screen on top of a Linphone core: it turns the core's call-state changes
 * into view callbacks, runs a one-second call timer once the call connects, and switches
 * microphone and speaker in both the core and the view. Contact details for the other party are
 * resolved on the io scheduler and delivered to the view on the main thread. Each Rx subscription
 * is passed to connect from the base presenter. The core listener is only attached after
 * addCoreListener is called, and onDestroy detaches it again.
 */
package chapters.calls.mvp

import android.content.Context
import android.media.AudioManager

import com.zaldavio.kutility.base.BasePresenter
import com.zaldavio.kutility.ext.log
import com.zaldavio.kutility.log.L
import com.zaldavio.kutility.metrica.CallDurationEvent
import com.zaldavio.kutility.metrica.StatHelper
import com.app.voipscan.R
import com.arellomobile.mvp.InjectViewState
import com.melrodor.base.Config

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.linphone.core.Call
import org.linphone.core.Core
import org.linphone.core.Reason

import gallarel.BaseCoreListener
import gallarel.SipLinphoneManager

@InjectViewState
class BaseCallPresenter : BasePresenter<BaseCallView>() {

    companion object {
        const val TAG = "BaseCallPresenter"
    }

    /**
     * Both flags start false and are never read back from the core, so they only reflect changes
     * made through this presenter's toggle methods.
     */
    private var isSpeakerEnabled = false
    private var isMicMuted = false

    fun startTicker() {
        viewState.setTimerVisibility(true)

        // Emits 0, 1, 2 and so on once per second, starting at once; map splits the elapsed
        // seconds into minutes and seconds, so 125 becomes (2, 5). When the stream terminates, the
        // timer is hidden again.
        val disposable = Flowable.interval(0, 1, TimeUnit.SECONDS)
                .map { Pair(it / 60, it % 60) }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate { viewState.setTimerVisibility(false) }
                .subscribe({
                    viewState.updateTicker(it.first, it.second)
                }, { it.printStackTrace() })

        connect(disposable)
    }


    fun toggleMic() {

        val linphone = SipLinphoneManager.lc
        // The flag is flipped first; the core receives its inverse because enabling the mic means
        // not muted, while the view receives the muted flag itself.
        isMicMuted = !isMicMuted
        linphone?.enableMic(!isMicMuted)
        viewState.setMicState(isMicMuted)
        log("toggle micro... curr state ->>  ${if (isMicMuted) "enabled" else "disabled"} ")
    }

    fun toggleSpeaker(audiomanager: AudioManager) {
        // The new state goes both to the Android AudioManager and to the Linphone manager, and
        // then audio is routed to the speaker or back to the receiver.
        isSpeakerEnabled = !isSpeakerEnabled
        audiomanager.isSpeakerphoneOn = isSpeakerEnabled
        SipLinphoneManager.instance.enableSpeaker(isSpeakerEnabled)
        if (isSpeakerEnabled) {
            SipLinphoneManager.instance.routeAudioToSpeaker()
        } else {
            log("Toggle speaker off, routing back to earpiece")
            SipLinphoneManager.instance.routeAudioToReceiver()
        }
        viewState.setSpeakerState(isSpeakerEnabled)
        log("toggle Speakers... curr state ->>  ${if (isSpeakerEnabled) "enabled" else "disabled"} ")
        log(" = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =")
    }

    fun reportCallEvent(context: Context, duration: Int) {
        val event = CallDurationEvent(context, duration)
        StatHelper.sendEvent(event)
    }

    fun loadUserDataByClientId(config: Config, clientId: String) {
        val disposable = config.contactUtils.resolveContact(clientId, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.setUserInfo(it)
                }, {
                    viewState.onUserIdResolveFailed()
                })

        connect(disposable)
    }

    fun resolveUserByPhone(config: Config, phone: String) {

        // Find the local contact by phone, then resolve it by its client id
        val disposable = config.contactUtils.resolveContactLocalByPhone(phone)
                .flatMap { config.contactUtils.resolveContact(it.clientId!!, true) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.setUserInfo(it)
                }, {
                    L.e("BaseCall", "Failed to load contact info for: $phone. ${it.message}")
                    viewState.onUserPhoneResolveFailed(phone)
                })

        connect(disposable)
    }


    fun addCoreListener() {
        // Does nothing once the manager is destroyed. Removing the listener before adding it keeps
        // it registered only once, even after repeated calls.
        SipLinphoneManager.lcIfManagerNotDestroyedOrNull?.let {

            L.d(TAG, "Adding coreListener")
            it.removeListener(coreListener)
            it.addListener(coreListener)
        }
    }

    private val coreListener = object : BaseCoreListener() {

        override fun onCallStateChanged(lc: Core?, call: Call?, state: Call.State?, message: String?) {
            log(" = = = = new call state in outgoing callActivity -> $state")
            // Only the states listed below reach the view; every other state, and a null state,
            // falls through to the call-count check at the end.
            if (state != null) when (state) {
                Call.State.OutgoingProgress -> {
                    viewState.onCallOutgoingProgress(call)
                }
                Call.State.Connected -> {
                    // A Connected state with no call object throws from inside the core callback
                    // instead of notifying the view.
                    if (call == null) {
                        L.e(TAG, "Connected, but call is null!")
                        throw IllegalStateException("Connected, but call is null!")
                    }
                    log("connected ...")
                    // The ticker starts on every Connected state, so a second Connected would
                    // start a second timer subscription.
                    startTicker()
                    viewState.onCallConnected(call)

                    L.e(TAG, "Call current video params: ${call.currentParams?.videoEnabled()}")
                    L.e(TAG, "Call remote video params: ${call.remoteParams?.videoEnabled()}")
                    L.e(TAG, "Call params video params: ${call.params?.videoEnabled()}")
                }

                Call.State.StreamsRunning -> {
                    viewState.onStreamsRunning(call)
                }

                Call.State.End -> {
                    viewState.onCallEnds()
                }

                Call.State.Error -> {
                    log("error in call state -> ${call?.errorInfo?.reason}")
                    // Four error reasons map to user-facing string resources; any other reason is
                    // only logged, and the view gets no onCallError.
                    when (call?.errorInfo?.reason) {
                        Reason.NotFound -> {
                            viewState.onCallError(R.string.error_user_not_found)
                        }
                        Reason.Busy -> {
                            viewState.onCallError(R.string.error_user_busy)
                        }

                        Reason.Declined -> {
                            viewState.onCallError(R.string.error_call_declined)
                        }

                        Reason.UnsupportedContent -> {
                            viewState.onCallError(R.string.error_incompatible_media)
                        }

                        else -> {
                            L.e(TAG, "Unsupported call.errorInfo.reason")
                        }
                    }
                }

                Call.State.UpdatedByRemote -> {
                    // The !! throws if the core reports this state with a null call.
                    log("cal updated by remote = > reason: ${call!!.reason}")
                }
                else -> {}
            }

            // No calls left on the core: treat the call as ended
            val core = SipLinphoneManager.lc
            // Runs after every state change. For example, an End state while callsNb is 0 calls
            // onCallEnds twice: once in the when and once here.
            if (core != null && core.callsNb == 0) {
                viewState.onCallEnds()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the guarded accessor, so nothing happens if the manager was already destroyed.
        SipLinphoneManager.lcIfManagerNotDestroyedOrNull?.removeListener(coreListener)
    }
}
