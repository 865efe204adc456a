/*
 * Exercises the app's Firebase messaging service by building it with Robolectric and calling
 * onMessageReceived directly. Each push is a RemoteMessage made from string key/value pairs, and
 * the results are read from the shadow NotificationManager. A notification is looked up by its id
 * (for chat, the hashCode of the room id) or by its channel. Tapping one sends its PendingIntent
 * and builds the HomeActivity it started, so each test can follow the tap into the app. The token
 * tests call onNewToken and check the server-side user. The last test stops the server and checks
 * that the failed upload surfaces no unhandled RxJava error.
 */
package cloud

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import chapters.history.CallHistoryFragment
import chapters.home.activity.HomeActivity
import com.app.voipscan.R
import com.google.firebase.messaging.RemoteMessage
import com.melrodor.chats.chat.ui.ChatHistoryActivity
import com.melrodor.permissions.getCallPermissions
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import standin.StandInServer
import standin.Store
import standin.User
import start.Host
import storage.DataStorageManager

/**
 * J32: pushes delivered to MelroDorMessagingService as Firebase delivers them (chat, news, the tap
 * of a missed call; the incoming call and the missed-call text are in CallJobsTest), and the push
 * token reaching the backend.
 */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {

    private lateinit var store: Store
    private lateinit var user: User
    /**
     * The second user, named as the author of every chat and missed-call push.
     */
    private lateinit var sender: User
    private val app get() = RuntimeEnvironment.getApplication()
    private val storage get() = DataStorageManager.getPreferenceStorage(app)
    /**
     * This is a getter, so every read sees the current test application's notification manager.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun start() {
        store = Host.startServer()
        Host.startProviders()
        user = Host.signIn(store)
        sender = store.addUser("+79035550000", "Boris")
        // Every permission getCallPermissions lists is granted before any push arrives.
        shadowOf(app).grantPermissions(*getCallPermissions())
    }

    @After
    fun stop() = StandInServer.stop()

    /**
     * Each call creates a fresh service instance. The service is created but never bound.
     */
    private fun service() = Robolectric.buildService(MelroDorMessagingService::class.java).create().get()

    /**
     * Each pair becomes a string extra of the bundle, so the service reads them as the push's data
     * fields.
     */
    private fun push(vararg data: Pair<String, String>) =
        service().onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { (k, v) -> putString(k, v) } }))

    /**
     * The message id is derived from the room, so "room-7" gives "m-room-7".
     */
    private fun chat(type: String, room: String, text: String) =
        push("type" to type, "user_id" to sender.id, "room_id" to room, "message" to text, "message_id" to "m-$room")

    private fun awaitNotification(id: Int): Notification {
        var found: Notification? = null
        // The test polls until a notification with this id is posted. The lambda stores the match
        // in found so it can be returned afterwards.
        Host.await("notification $id") { found = notifications.getNotification(id); found != null }
        return found!!
    }

    /** Channel, title and text of n. */
    private fun shown(n: Notification) = listOf(n.channelId, shadowOf(n).contentTitle, shadowOf(n).contentText).map { it.toString() }

    /** Taps n and opens the HomeActivity its intent names. */
    private fun tap(n: Notification): HomeActivity {
        // Sending the content intent records the started activity on the application's shadow.
        // Queued intents for other activities are skipped until the one naming HomeActivity is
        // found.
        n.contentIntent.send()
        val intent = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == HomeActivity::class.java.name }
        return Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
    }

    /**
     * This collects the text of every TextView under view, depth first, so assertions can search
     * for shown strings without knowing view ids.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Test
    fun chatTextIsNotifiedItsTapOpensTheRoomAndTheRoomOnScreenIsNotNotified() {
        chat("text", "room-7", "Hi Anna")
        val n = awaitNotification("room-7".hashCode())
        assertEquals(listOf("messages", "Boris", "Hi Anna"), shown(n))
        assertEquals(R.drawable.ic_notification, n.smallIcon.resId)
        val home = tap(n)
        app.getSystemService(NotificationManager::class.java).cancelAll() // the tap clears it (auto-cancel)
        val opened = Host.awaitStarted(home, ChatHistoryActivity::class.java)
        assertEquals("room-7", opened.getStringExtra(ChatHistoryActivity.ROOM_ID))

        // The controller is kept rather than the activity, so the room can later be paused and
        // stopped.
        val room = Robolectric.buildActivity(ChatHistoryActivity::class.java, opened).setup()
        chat("text", "room-7", "Seen on screen")
        repeat(25) { ShadowLooper.idleMainLooper(); Thread.sleep(20) } // the sender's name comes from the server
        // While the room is on screen, a message for it posts no notification.
        assertNull(notifications.getNotification("room-7".hashCode()))
        // Once the room leaves the screen, the next message is notified again under the same id,
        // with the new text.
        room.pause().stop()
        chat("text", "room-7", "After leaving")
        assertEquals("After leaving", shadowOf(awaitNotification("room-7".hashCode())).contentText.toString())
    }

    @Test
    fun audioImageAndVideoAreNotifiedAsAnAttachment() {
        for (type in listOf("audio", "image", "video")) {
            chat(type, "room-$type", "https://files.example/$type")
            val n = awaitNotification("room-$type".hashCode())
            // For audio, image and video the text is the generic attachment string, not the URL
            // sent as the message.
            assertEquals(listOf("messages", "Boris", app.getString(R.string.notification_msg_attach)), shown(n))
            // The tap intent carries the room id, so opening the notification can lead to that
            // room.
            assertEquals("room-$type", shadowOf(n.contentIntent).savedIntent.getStringExtra("room_id"))
        }
    }

    @Test
    fun newsIsNotifiedAndItsTapShowsTheNewsDialog() {
        push("type" to "notification", "title" to "News", "message" to "Cheaper calls")
        // single() also checks that the news push posted exactly one notification.
        val n = notifications.allNotifications.single()
        assertEquals(listOf("news", "News", "Cheaper calls"), shown(n))
        tap(n)
        // The tap opens a dialog that repeats the news title and message.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).containsAll(listOf("News", "Cheaper calls")))

        push("type" to "system_notification", "message" to "Maintenance tonight")
        // This push has no title, and the notification uses the fixed title the assertion lists.
        // The earlier news notification may still be posted, so the test picks by channel.
        assertEquals(listOf("news", "MelroDor", "Maintenance tonight"), shown(notifications.allNotifications.single { it.channelId == "news" }))
    }

    @Test
    fun missedCallTapOpensTheHistoryTabWithItsBadge() {
        push("type" to "missedCall", "user_id" to sender.id)
        // The missed-call flag is already set when onMessageReceived returns, before any
        // notification appears.
        assertTrue(storage.hasMissedCalls())
        var n: Notification? = null
        // The notification id for a missed call is not known here, so the test searches by the
        // missed_calls channel.
        Host.await("the missed-call notification") { n = notifications.allNotifications.firstOrNull { it.channelId == "missed_calls" }; n != null }
        assertEquals(R.drawable.ic_call_received, n!!.smallIcon.resId)
        val home = tap(n!!)
        Host.await("the history tab") { home.supportFragmentManager.findFragmentById(R.id.flFragmentContainer) is CallHistoryFragment }
        // The badge count "1" must appear among the texts of the bottom navigation bar.
        assertTrue("1" in texts(home.findViewById(R.id.bnvNavBar)))
    }

    @Test
    fun pushTokenReachesTheBackendOnceSignedInAndWhenRenewed() {
        // Signed out: the new token is only stored locally.
        storage.saveClientAuthId("")
        service().onNewToken("token-1")
        assertEquals("token-1", storage.pushToken)
        // After sign-in, building HomeActivity is what sends the stored token to the server.
        storage.saveClientAuthId(user.id)
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        Host.await("the token on the server") { user.pushToken == "token-1" }

        // While signed in, a renewed token reaches the server without rebuilding any activity.
        service().onNewToken("token-2")
        Host.await("the new token on the server") { user.pushToken == "token-2" }
    }

    @Test
    fun aTokenThatCannotReachTheServerFailsQuietly() {
        val errors = mutableListOf<Throwable>()
        // Errors RxJava cannot deliver are collected instead of thrown. The list is locked because
        // they can arrive on another thread.
        RxJavaPlugins.setErrorHandler { synchronized(errors) { errors += it } }
        try {
            StandInServer.stop()
            service().onNewToken("token-3")
            // The pause gives the asynchronous upload time to fail against the stopped server.
            Thread.sleep(1500)
            // An OnErrorNotImplementedException would mean some subscription had no error handler.
            assertEquals(emptyList<Throwable>(), synchronized(errors) { errors.filterIsInstance<OnErrorNotImplementedException>() })
        } finally {
            // The default handler is restored even if the assertion fails, so later tests see
            // normal RxJava error behaviour.
            RxJavaPlugins.setErrorHandler(null)
        }
    }
}
