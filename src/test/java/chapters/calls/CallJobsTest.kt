/*
 * Runs calls end to end through SipLinphoneManager and the call screens under Robolectric, with
 * SipStandIn answering, declining and hanging up as the other party and reporting which user is
 * registered. Before each test, the process-wide SIP manager is reset, the server and providers
 * are started through Host, a user is signed in, a caller named Boris is added, and the call
 * permissions are granted. Robolectric does not run started services by itself, so runServices
 * replays the app's start and stop requests onto ServiceControllers kept in services. It is called
 * after each screen or push so that service state catches up. Screens are built from the intents
 * the app actually started, and every asynchronous step is awaited with Host.await.
 */
package chapters.calls

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioManager
import android.os.Bundle
import android.os.PowerManager
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import chapters.home.activity.HomeActivity
import cloud.MelroDorMessagingService
import com.app.voipscan.R
import com.google.firebase.messaging.RemoteMessage
import com.melrodor.permissions.getCallPermissions
import gallarel.DozeReceiver
import gallarel.SipLinphoneManager
import models.ContactModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.linphone.core.Call
import org.linphone.core.Reason
import org.linphone.core.SipStandIn
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import standin.Store
import standin.User
import start.Host

/** J15-J18: calls through SipLinphoneManager and the call screens, the Linphone stand-in playing the other party. */
@RunWith(RobolectricTestRunner::class)
class CallJobsTest {

    /**
     * Assigned in start() before each test, then read by the helpers and tests.
     */
    private lateinit var store: Store
    private lateinit var user: User
    private lateinit var caller: User
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Keyed by service class name, so a repeated start request reaches the running service instead
     * of creating a second one.
     */
    private val services = HashMap<String, ServiceController<out Service>>()

    @Before
    fun start() {
        // Resetting before the test as well as after it means SIP state left by an earlier test in
        // the same process does not carry over.
        resetSip()
        store = Host.startServer()
        Host.startProviders()
        user = Host.signIn(store)
        caller = store.addUser("+79035550000", "Boris")
        shadowOf(app).grantPermissions(*getCallPermissions())
    }

    @After
    fun stop() {
        // Running services are destroyed before the SIP reset.
        services.values.forEach { it.destroy() }
        resetSip()
        StandInServer.stop()
    }

    /** The SIP manager is one per process; each test starts its app anew. */
    private fun resetSip() {
        SipLinphoneManager.destroy()
        // Both fields are static, hence the null receiver in set(). They are put back to null and
        // false so the next createAndStart begins from a new manager.
        for ((name, value) in listOf("thatInstance" to null, "isExited" to false)) {
            SipLinphoneManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
    }

    /** Stops, then creates and starts, the call services the app asked for, as Android does. */
    private fun runServices() {
        // Stops are handled before starts, so a service that was stopped and then started again is
        // created anew.
        generateSequence { shadowOf(app).nextStoppedService }.forEach { services.remove(it.component!!.className)?.destroy() }
        val started = generateSequence { shadowOf(app).nextStartedService }
        // Only services in the chapters.calls package are run. Other start requests are drained
        // and ignored.
        started.filter { it.component?.className?.startsWith("chapters.calls") == true }.forEach { intent ->
            @Suppress("UNCHECKED_CAST")
            services.getOrPut(intent.component!!.className) {
                // create() runs once per service. Each intent is then delivered through
                // startCommand with flags 0 and startId 1.
                Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>, intent).create()
            }.withIntent(intent).startCommand(0, 1)
        }
    }

    private fun home(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also {
        // Opening home registers the user with SipStandIn. The services that start asked for are
        // then run.
        Host.await("registration") { SipStandIn.registeredUser() == user.id }
        runServices()
    }

    private fun <T : BaseCallActivity<*>> screen(type: Class<T>): ActivityController<T> {
        var intent: Intent? = null
        Host.await("${type.simpleName} to start") {
            // Started activities before the matching one are consumed and dropped. The matching
            // intent is kept to build the screen.
            intent = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == type.name }
            intent != null
        }
        return Robolectric.buildActivity(type, intent).setup().also { runServices() }
    }

    /**
     * Puts the string pairs in a Bundle, wraps it in a RemoteMessage, and hands it to a newly
     * created MelroDorMessagingService as a push.
     */
    private fun push(vararg data: Pair<String, String>) = Robolectric.buildService(MelroDorMessagingService::class.java).create().get()
        .onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { (k, v) -> putString(k, v) } }))

    /**
     * The default domain is the one outgoing calls use, as the address checked in the dialer test
     * shows.
     */
    private fun ring(domain: String = "127.0.0.1:8001") {
        runServices()
        // A push with type "1", followed by the wait for registration, gets the app registered
        // before the call arrives.
        push("type" to "1")
        Host.await("registration") { SipStandIn.registeredUser() == user.id }
        assertTrue(SipStandIn.incomingCall("sip:${caller.id}@$domain", false))
    }

    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals the
     * given string.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    private fun dial(video: Boolean = false): ActivityController<OutgoingCallActivity> {
        OutgoingCallActivity.launch(app, "79031234567", video)
        // The returned screen is ready once SipStandIn sees the call ringing.
        return screen(OutgoingCallActivity::class.java).also { Host.await("ringing") { SipStandIn.currentCall()?.state == Call.State.OutgoingRinging } }
    }

    @Test
    fun dialerCallIsConnectedControlledAndHungUp() {
        val home = home()
        home.findViewById<EditText>(R.id.edtPhoneField).setText("79031234567")
        home.findViewById<View>(R.id.dialer_call).performClick()
        val controller = screen(OutgoingCallActivity::class.java)
        val call = controller.get()
        Host.await("ringing") { SipStandIn.currentCall()?.state == Call.State.OutgoingRinging }
        assertEquals("sip:79031234567@127.0.0.1:8001", SipStandIn.currentCall()!!.remoteAddress.asStringUriOnly())
        assertEquals(call.getString(R.string.call_state_calling), text(call, R.id.call_state))
        assertEquals(user.id, SipStandIn.registeredUser())

        SipStandIn.answer()
        Host.await("connected") { text(call, R.id.call_state) == call.getString(R.string.call_state_oncall) && text(call, R.id.timer).isNotEmpty() }
        assertEquals(View.VISIBLE, call.findViewById<View>(R.id.timer).visibility)
        // The separator varies, which is why the pattern accepts a colon or a space.
        assertTrue(text(call, R.id.timer).matches(Regex("00[: ]0\\d")))
        // With these values, 5 seconds shows as "02 05" and 4 seconds as "02:04".
        call.updateTicker(2, 5)
        assertEquals("02 05", text(call, R.id.timer))
        call.updateTicker(2, 4)
        assertEquals("02:04", text(call, R.id.timer))

        call.findViewById<View>(R.id.btnMicro).performClick()
        // The mic button turns the microphone off in the SIP core, and the speaker button turns
        // the speakerphone on in AudioManager.
        assertFalse(SipLinphoneManager.getLc()!!.micEnabled())
        call.findViewById<View>(R.id.btnSpeaker).performClick()
        assertTrue((app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).isSpeakerphoneOn)
        call.findViewById<View>(R.id.btnKeyboard).performClick()
        // The window is measured and laid out at 1080x1920 so the keys list creates its item
        // views. withText can only find views that exist.
        call.window.decorView.apply { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 1920) }
        call.findViewById<View>(R.id.rv_keys_list).withText("5")!!.performClick()
        // Key "5" is sent as DTMF and also shown on the screen.
        assertEquals("5", SipStandIn.sentDtmf())
        assertEquals("5", text(call, R.id.tvDtmf))

        // Pressing finish closes the screen. The lifecycle is then driven to destroy, and the call
        // is awaited until it is gone.
        call.findViewById<View>(R.id.btnFinishCall).performClick()
        assertTrue(call.isFinishing)
        controller.pause().stop().destroy()
        Host.await("the call to end") { SipStandIn.currentCall() == null }
    }

    @Test
    fun refusalsShowTheirMessages() {
        // Each refusal reason is paired with the message string its toast must show.
        for ((reason, message) in listOf(Reason.Busy to R.string.error_user_busy,
                Reason.NotFound to R.string.error_user_not_found, Reason.Declined to R.string.error_call_declined)) {
            val controller = dial()
            SipStandIn.decline(reason)
            // the previous call's Released, finding no call left, can close this screen before its refusal comes: wait for the toast
            Host.await("the refusal") { controller.get().isFinishing && ShadowToast.getTextOfLatestToast() == app.getString(message) }
            // Each screen is destroyed before the next dial.
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun incomingCallIsAnsweredThenAnotherDeclined() {
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        // Adding a proximity sensor lets the call screen register a listener for it, which is
        // checked after the resume.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY))
        home()
        ring()
        var controller = screen(IncomingCallActivity::class.java)
        val screen = controller.get()
        assertEquals(app.getString(R.string.call_state_incoming_voice_call), text(screen, R.id.tvCallState))
        // The caller's name shows up asynchronously, taken from the Store entry "Boris".
        Host.await("the caller's name") { text(screen, R.id.tvPhoneNumber) == "Boris" }
        screen.findViewById<View>(R.id.btnAcceptCall).performClick()
        Host.await("streams") { SipStandIn.currentCall()?.state == Call.State.StreamsRunning }
        assertEquals(app.getString(R.string.call_state_oncall), text(screen, R.id.tvCallState))
        // Pausing and resuming mid-call must keep the screen open and its sensor listener in
        // place.
        controller.pause().resume() // the screen comes back during the call: it stays, near the ear too
        assertFalse(screen.isFinishing)
        assertTrue(sensors.hasListener(screen))
        SipStandIn.hangUp()
        Host.await("the screen to close") { screen.isFinishing }
        controller.pause().stop().destroy()
        // Once the call ends the user is unregistered, so the second ring() pushes again to
        // register.
        Host.await("unregistration") { SipStandIn.registeredUser() == null }

        ring()
        controller = screen(IncomingCallActivity::class.java)
        // The call is kept so its final state and reason can be read after it is released.
        val declined = SipStandIn.currentCall()!!
        controller.get().findViewById<View>(R.id.btnFinishCall).performClick()
        controller.pause().stop().destroy()
        Host.await("the decline") { declined.state == Call.State.Released }
        assertEquals(Reason.Declined, declined.reason)
    }

    @Test
    fun unansweredIncomingCallGivesMissedCallNotification() {
        home()
        ring()
        val controller = screen(IncomingCallActivity::class.java)
        SipStandIn.hangUp()
        Host.await("the screen to close") { controller.get().isFinishing }
        // The missed-call push carries the caller's id. The notification text is formatted with
        // the caller's name.
        push("type" to "missedCall", "user_id" to caller.id)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val missed = app.getString(R.string.notification_missed_call_text, "Boris")
        Host.await("the missed-call notification") { notifications.allNotifications.any { shadowOf(it).contentText?.toString() == missed } }
    }

    @Test
    fun aContactNumberWithItsDomainIsCalledAtThatAddress() {
        val home = home()
        // The number already contains a domain, and the call goes to sip:<number> with no second
        // domain appended.
        OutgoingCallActivity.launch(home, ContactModel().apply { numberOfSubscriber = "79031234567@127.0.0.1:8001" })
        screen(OutgoingCallActivity::class.java)
        Host.await("ringing") { SipStandIn.currentCall()?.state == Call.State.OutgoingRinging }
        assertEquals("sip:79031234567@127.0.0.1:8001", SipStandIn.currentCall()!!.remoteAddress.asStringUriOnly())
    }

    @Test
    fun theSipEngineStopsWhenDestroyedAndStartsAgain() {
        home()
        // Destroying the engine unregisters the user, and createAndStart registers the same user
        // again.
        SipLinphoneManager.destroy()
        Host.await("unregistration") { SipStandIn.registeredUser() == null }
        SipLinphoneManager.createAndStart(app)
        Host.await("the registration anew") { SipStandIn.registeredUser() == user.id }
    }

    @Test
    fun callsFromAnotherDomainOpenNoScreen() {
        home()
        // A caller domain different from the registered one.
        ring(domain = "198.51.100.7:8001")
        Host.await("the foreign call") { SipStandIn.currentCall()?.state == Call.State.IncomingReceived }
        SipStandIn.hangUp()
        Host.await("its end") { SipStandIn.currentCall() == null }
        // The foreign call rang and ended without opening IncomingCallActivity.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.component?.className == IncomingCallActivity::class.java.name })
        // A call from the usual domain afterwards still opens the screen, so the earlier call did
        // not block later ones.
        ring()
        screen(IncomingCallActivity::class.java)
    }

    @Test
    fun videoCallShowsVideoAndSwitchesCamera() {
        // Two cameras are given, back at index 0 and front at index 1.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val screen = dial(video = true).get()
        SipStandIn.answer()
        Host.await("the video") { screen.fragmentManager.findFragmentById(R.id.fragment_container) is CallVideoFragment }
        assertTrue(SipStandIn.currentCall()!!.currentParams.videoEnabled())
        for (id in listOf(R.id.videoSurface, R.id.videoCaptureSurface)) {
            val surface = screen.findViewById<SurfaceView>(id)
            // Reporting a 640x480 size to every callback of both surfaces lets video rendering and
            // capture start.
            shadowOf(surface).fakeSurfaceHolder.callbacks.toList().forEach { it.surfaceChanged(surface.holder, 0, 640, 480) }
        }
        val lc = SipLinphoneManager.getLc()!!
        // The front camera is used first, and the switch button moves to the back one.
        assertEquals("Android1: front", lc.videoDevice)
        screen.findViewById<View>(R.id.switch_camera_btn).performClick()
        assertEquals("Android0: back", lc.videoDevice)
    }

    @Test
    fun sipServiceAndCallServiceRunInTheForegroundWhileACallRuns() {
        home()
        // MelroDorService is running after home opens, with its foreground notification showing
        // notification_service_text.
        assertTrue(MelroDorService.isReady())
        val sip = shadowOf(services.getValue(MelroDorService::class.java.name).get())
        assertEquals(app.getString(R.string.notification_service_text), shadowOf(sip.lastForegroundNotification).contentText)
        // A DozeReceiver is registered for device idle mode changes.
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver is DozeReceiver && it.intentFilter.hasAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED) })

        val controller = dial()
        SipStandIn.answer()
        // CallService is requested after the answer arrives, so runServices is repeated inside the
        // wait.
        Host.await("the call service") { runServices(); services.containsKey(CallService::class.java.name) }
        val callService = shadowOf(services.getValue(CallService::class.java.name).get())
        assertEquals(app.getString(R.string.notification_active_call), shadowOf(callService.lastForegroundNotification).contentText)

        SipStandIn.hangUp()
        Host.await("the screen to close") { controller.get().isFinishing }
        controller.pause().stop().destroy()
        // After hang-up, CallService and MelroDorService both stop, and MelroDorService is no
        // longer ready.
        Host.await("both services to stop") { runServices(); services.isEmpty() }
        assertFalse(MelroDorService.isReady())
    }
}
