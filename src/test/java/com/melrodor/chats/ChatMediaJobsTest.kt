/*
 * Drives the chat screens end to end under Robolectric against a locally run server, covering
 * attachments, forwarding and deleting, sharing, offline resend, profiles, voice messages, day
 * headers, locations, files and video. Before each test, start brings up the server and providers,
 * signs in and adds Bob. Each test then usually opens a room through Home's Chats tab with
 * openRoom. Robolectric only records the activities and results the app starts, so the tests build
 * each started intent into a controller and hand results back with receiveResult. Assertions read
 * the server through store.chat and the device through views and Config.instance repositories.
 * Nearly every check is polled through await.
 */
package com.melrodor.chats

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import chapters.home.activity.HomeActivity
import cloud.MelroDorMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.app.voipscan.R
import com.melrodor.base.Config
import com.melrodor.chats.chat.attachments.ImageSendActivity
import com.melrodor.chats.chat.attachments.VideoSendActivity
import com.melrodor.chats.chat.attachments.VideoViewActivity
import com.melrodor.chats.chat.adapters.viewholders.ChatMessageViewHolder
import com.melrodor.chats.chat.model.ChatMessageViewModel
import com.melrodor.chats.chat.ui.ChatHistoryActivity
import com.melrodor.chats.chat.ui.ChatImageView
import com.melrodor.chats.gallery.ImageSlideActivity
import com.melrodor.audio.VSAudioManager
import com.melrodor.chats.gallery.GalleryActivity
import com.melrodor.chats.map.PickMapPointActivity
import com.melrodor.chats.sharing.ChatPickerActivity
import com.melrodor.profile.GroupProfileActivity
import com.melrodor.profile.ProfileActivity
import chapters.calls.OutgoingCallActivity
import com.melrodor.contacts.forward.ForwardMessageActivity
import com.melrodor.db.AppDatabase
import com.melrodor.db.messages.ChatMessageDbo
import com.melrodor.utils.TimeUtils
import com.roughike.bottombar.BottomBar
import java.io.File
import java.net.URL
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import com.google.gson.JsonParser
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import standin.ChatRoom
import standin.StandInServer
import standin.Store
import standin.User
import start.Host
import start.find
import start.row
import start.texts
import start.PhoneBook

/** J24-J31: media, forward and delete, profiles, the share picker and offline resend, with Bob as the other user. */
@RunWith(RobolectricTestRunner::class)
class ChatMediaJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Returned by Host.startServer; the tests read server-side rooms, messages and statuses from
     * it.
     */
    private lateinit var store: Store
    private lateinit var me: User
    private lateinit var bob: User
    /**
     * Reassigned by every openRoom call, so it holds the controller of the chat opened most
     * recently; tests drive that screen's lifecycle through it.
     */
    private lateinit var chatScreen: ActivityController<ChatHistoryActivity>

    @Before
    fun start() {
        // signIn takes this store, so the server has to be started before the user signs in.
        store = Host.startServer()
        Host.startProviders()
        me = Host.signIn(store)
        // Bob's last name gives the private room the "Bob Brown" title that openRoomWithBob
        // creates it with.
        bob = store.addUser("+79160000002", "Bob").apply { lastName = "Brown" }
        // Granted up front so no screen stops at a permission request; the voice test takes
        // RECORD_AUDIO away again to check the request path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun stop() {
        Host.stopServices()
        StandInServer.stop()
        // Clears AppDatabase's private static instance through reflection, so the next test's
        // first lookup builds a fresh database instead of reusing this one's.
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Before each read of condition, the main looper runs for 20 ms, so posted callbacks and view
     * updates can land between polls; what names the wait for Host.await.
     */
    private fun await(what: String, condition: () -> Boolean) =
        Host.await(what) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); condition() }

    /**
     * The non-null assertion makes a missing view fail at the lookup itself rather than later as a
     * null.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!

    /** The phone book holds these users, written as a person would; Home's start syncs it. */
    private fun phoneBook(vararg users: User) = PhoneBook.of(*users.map { it.firstName!! to "+" + Store.digits(it.phone) }.toTypedArray())

    /**
     * From Home's Chats tab into the room whose row shows row, its history showing history. A room that is not a private one shows
     * from the rooms stored on the device, so Home is left and come back to once it is stored.
     */
    private fun openRoom(room: ChatRoom, row: String, history: String = row): Pair<ChatHistoryActivity, RecyclerView> {
        // setup takes Home through create, start and resume before the Chats tab is chosen.
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        // Runs the services Home started, which the socket join awaited next depends on.
        Host.runStartedServices()
        await("the socket to join") { store.chat.isOnline(me.id) }
        home.v<BottomBar>(R.id.bnvNavBar).selectTabWithId(R.id.mbChats)
        if (room.type != "privateRoom") {
            // The room query runs on an io thread and is blocked on, so it stays off the main
            // looper that await keeps idling.
            await("the room stored") { Config.instance.roomRepository.getAll().subscribeOn(Schedulers.io()).blockingGet().any { it.id == room.id } }
            // Takes Home through stop and back to resume, as a user leaving and returning would,
            // so the list is read again with the stored room.
            controller.pause().stop().restart().start().resume()
        }
        // The safe call covers the list not being inflated yet while the wait is still polling.
        await("the room in the list") { home.findViewById<RecyclerView>(R.id.list)?.row(row) != null }
        home.v<RecyclerView>(R.id.list).row(row)!!.performClick()
        // Home's click only records the intent, so the chat is built from the intent that
        // Host.awaitStarted returns and is kept in chatScreen.
        chatScreen = Robolectric.buildActivity(ChatHistoryActivity::class.java, Host.awaitStarted(home, ChatHistoryActivity::class.java)).setup()
        val chat = chatScreen.get()
        Host.runStartedServices()
        // history defaults to row. A group room differs: its row shows "Team" while its history
        // shows "Welcome".
        await("the history") { chat.findViewById<RecyclerView>(R.id.list_chat_messages)?.row(history) != null }
        return chat to chat.v(R.id.list_chat_messages)
    }

    /** The room with Bob, which holds his "Hello Anna". */
    private fun openRoomWithBob(): Triple<ChatRoom, ChatHistoryActivity, RecyclerView> {
        // Created on the server with me as the creator and Bob as the only other member. Bob's
        // message that follows becomes the row text that openRoom clicks.
        val room = store.chat.createRoom(me.id, listOf(bob.id), "Bob Brown", "privateRoom")
        store.chat.send(bob.id, room.id, "Hello Anna")
        val (chat, messages) = openRoom(room, "Hello Anna")
        return Triple(room, chat, messages)
    }

    /** The next activity started with action, others passed over. */
    private fun started(activity: Activity, action: String): Intent {
        var found: Intent? = null
        // generateSequence drains the recorded started intents in order and drops each one whose
        // action differs. A skipped intent is consumed, so a later call cannot find it. Draining
        // starts again on each poll until a matching intent appears.
        await(action) { found = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action == action }; found != null }
        return found!!
    }

    private fun send(chat: Activity, text: String) {
        chat.v<EditText>(R.id.edit_chat_message).setText(text)
        // No wait follows the click; callers await the row or the server copy themselves.
        chat.v<View>(R.id.button_chat_send).performClick()
    }

    @Test
    fun aGalleryImageIsUploadedSentOpenedInTheSlideshowAndSaved() {
        val (room, chat, messages) = openRoomWithBob()
        chat.v<View>(R.id.attach_button).performClick()
        chat.v<View>(R.id.chat_extra_gallery).performClick()
        // The gallery choice asks for content. The test answers with a file URI to an image it
        // writes itself.
        val pick = started(chat, Intent.ACTION_GET_CONTENT)
        val image = File(app.cacheDir, "red.png").apply {
            // An 8×8 ARGB bitmap is filled with opaque red (0xffff0000 as an Int) and written as a
            // PNG at quality 100.
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(0xffff0000.toInt()) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        val preview = Host.awaitStarted(chat, ImageSendActivity::class.java)
        val send = Robolectric.buildActivity(ImageSendActivity::class.java, preview).setup().get()
        send.v<View>(R.id.image_send_button).performClick()
        // The preview is waited on until it finishes after send, so its result code and intent are
        // final before they are handed to the chat.
        await("the picked file") { send.isFinishing }
        // The chat receives the preview's result as if the preview had returned to it, which
        // starts the upload and send.
        shadowOf(chat).receiveResult(preview, shadowOf(send).resultCode, shadowOf(send).resultIntent)

        // the upload's result becomes the image attachment, served back under files/
        await("the image message on the server") { store.chat.messages(room.id).any { it.type == "image" } }
        // single fails on a second image message or a second attachment, so exactly one upload is
        // expected.
        val attachment = store.chat.messages(room.id).single { it.type == "image" }.attachments.asJsonArray.single().asJsonObject
        val url = attachment["url"].asString
        assertTrue(url, url.startsWith("http://127.0.0.1:5000/files/"))
        assertEquals("image", attachment["type"].asString)
        // Fetching the URL over HTTP checks that the server stored the uploaded bytes, not just a
        // link.
        assertTrue(URL(url).readBytes().isNotEmpty())

        await("the picture in the history") { messages.find { it is ChatImageView } != null }
        // find returns the first ChatImageView under the list, which only exists once the image
        // row has bound.
        messages.find { it is ChatImageView }!!.performClick()
        val slides = Robolectric.buildActivity(ImageSlideActivity::class.java, Host.awaitStarted(chat, ImageSlideActivity::class.java)).setup().get()
        await("the page") { slides.findViewById<View>(R.id.download_btn) != null }
        slides.v<View>(R.id.download_btn).performClick()
        await("saved and told") { ShadowToast.getTextOfLatestToast() == slides.getString(R.string.note_image_saved_to_gallery) }
        // Saving is checked by the Pictures/melrodor directory holding at least one file.
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "melrodor")
        assertTrue(saved.listFiles().orEmpty().isNotEmpty())
    }

    @Test
    fun selectedMessagesAreForwardedToARoomOrAUserAndDeletedForAll() {
        val carol = store.addUser("+79160000003", "Carol")
        // Carol creates the group with me and Bob as members, so it reaches the device as another
        // user's room.
        val team = store.chat.createRoom(carol.id, listOf(me.id, bob.id), "Team", "group")
        store.chat.send(carol.id, team.id, "Welcome")
        // Loaded before Home starts, so the sync covers both Bob and Carol as forward targets.
        phoneBook(bob, carol)
        val (room, chat, messages) = openRoomWithBob()
        Host.awaitSynced(bob, carol)
        send(chat, "Mine")
        send(chat, "Gone")
        // Both the row and the server copy of "Gone" must exist, so the delete has a server
        // message to remove.
        await("my messages") { messages.row("Gone") != null && store.chat.messages(room.id).any { it.text == "Gone" } }
        // A long click selects the row and shows the selection bar with delete and forward. The
        // dialog's positive button then confirms the delete.
        messages.row("Gone")!!.performLongClick()
        chat.v<View>(R.id.ivDelete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The row and the server copy both disappear, which is what deleting for everyone means
        // here.
        await("gone for everyone") { messages.row("Gone") == null && store.chat.messages(room.id).none { it.text == "Gone" } }

        // the forward target's type decides: a room ("chat") gets the message itself
        fun forward(text: String, target: String) {
            // Selects text, opens the forward picker, clicks target and returns the picker's
            // result. It then waits for the chat screen that the forward starts.
            messages.row(text)!!.performLongClick()
            chat.v<View>(R.id.ivForward).performClick()
            val open = Host.awaitStarted(chat, ForwardMessageActivity::class.java)
            val picker = Robolectric.buildActivity(ForwardMessageActivity::class.java, open).setup().get()
            // The picker's list is found by content, as the first RecyclerView under the window
            // holding a row for target.
            await("$target among the targets") { picker.window.decorView.find { it is RecyclerView && (it as RecyclerView).row(target) != null } != null }
            val targets = picker.window.decorView.find { it is RecyclerView && (it as RecyclerView).row(target) != null } as RecyclerView
            // Counts the rows whose texts include target. A target shown twice fails here.
            assertEquals("$target listed once", 1, (0 until targets.childCount).count { target in targets.getChildAt(it).texts() })
            targets.row(target)!!.performClick()
            shadowOf(chat).receiveResult(open, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
            Host.awaitStarted(chat, ChatHistoryActivity::class.java)
        }
        forward("Hello Anna", "Team")
        // The message reaches Team as mine, which makes it a forward rather than a copy of
        // Carol's.
        await("forwarded into Team") { store.chat.messages(team.id).any { it.text == "Hello Anna" && it.userId == me.id } }
        // Still only the Bob room and Team: forwarding to a room creates no new room.
        assertEquals(2, store.chat.roomsOf(me.id).size)
        // a user gets a private room made for the forward
        forward("Mine", "Carol")
        // Carol had no private room with me, so one is expected to exist after the forward,
        // holding "Mine".
        await("forwarded to Carol") {
            store.chat.roomsOf(carol.id).any { it.type == "privateRoom" && store.chat.messages(it.id).any { m -> m.text == "Mine" } }
        }
        // a user whose room cannot be made, the server gone: the selection is still let go
        val dave = store.addUser("+79160000004", "Dave")
        // Dave is not in the phone book, so the picker's result is built by hand with the extras
        // the chat reads: a "user" room type and Dave's id.
        messages.row("Mine")!!.performLongClick()
        chat.v<View>(R.id.ivForward).performClick()
        val open = Host.awaitStarted(chat, ForwardMessageActivity::class.java)
        // The server stops before the result arrives, so creating Dave's room cannot succeed.
        StandInServer.stop()
        shadowOf(chat).receiveResult(open, Activity.RESULT_OK, Intent().putExtra("EXTRA_ROOM_TYPE", "user").putExtra("EXTRA_CLIENT_ID", dave.id))
        // Even with that failure, the selection bar goes back to GONE.
        await("the selection let go") { chat.v<View>(R.id.clSelectedLayout).visibility == View.GONE }

    }

    @Test
    fun aShareIntentOpensThePickerWhichReturnsTheAppUserPicked() {
        phoneBook(bob)
        // Home is only set up to run the contact sync. Its controller is not needed after that.
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        Host.awaitSynced(bob)
        // setPackage limits resolution to this app, so the manifest alone decides which activity
        // takes a text share.
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look").setPackage(app.packageName)
        val target = app.packageManager.resolveActivity(share, 0)!!.activityInfo
        assertEquals(ChatPickerActivity::class.java.name, target.name)
        val picker = Robolectric.buildActivity(ChatPickerActivity::class.java, share).setup().get()
        val list = picker.v<RecyclerView>(R.id.rvSearchableList)
        await("Bob in the list") { list.row("Bob") != null }
        list.row("Bob")!!.performClick()
        // One click on Bob finishes the picker with RESULT_OK and Bob's id in EXTRA_CLIENT_ID.
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(bob.id, shadowOf(picker).resultIntent.getStringExtra("EXTRA_CLIENT_ID"))
    }

    @Test
    fun messagesWrittenOfflineAreResentWhenTheNetworkReturns() {
        val (room, chat, messages) = openRoomWithBob()
        send(chat, "Online")
        await("sent") { store.chat.messages(room.id).any { it.text == "Online" } }
        // Stopping the services drops the chat connection, which the server sees as me going
        // offline.
        Host.stopServices()
        await("offline") { !store.chat.isOnline(me.id) }
        send(chat, "Offline one")
        send(chat, "Offline two")
        await("shown unsent") { messages.row("Offline two") != null }
        // A lambda, so each call queries the repository again.
        val stored = { Config.instance.messageRepository.getUnsent().subscribeOn(Schedulers.io()).blockingGet() }
        // The query's result holds all four messages, sent ones included. Only the two written
        // offline have sent false.
        assertEquals(setOf("Hello Anna", "Online", "Offline one", "Offline two"), stored().map { it.message }.toSet())
        assertEquals(setOf("Offline one", "Offline two"), stored().filter { !it.sent }.map { it.message }.toSet())
        // Nothing written offline reached the server.
        assertTrue(store.chat.messages(room.id).none { it.text.startsWith("Offline") })

        // the job waiting for a network starts the chat service, which resends what is unsent once joined
        val jobs = app.getSystemService(android.app.job.JobScheduler::class.java)
        // Writing offline leaves exactly one pending job, and single fails on more.
        await("the resend job") { jobs.allPendingJobs.isNotEmpty() }
        val job = jobs.allPendingJobs.single()
        assertEquals(SendUnsentJobService::class.java.name, job.service.className)
        // The job is started by hand with null parameters. The services it starts are then run.
        Robolectric.buildService(SendUnsentJobService::class.java).create().get().onStartJob(null)
        Host.runStartedServices()
        // Resending is done when both offline messages are on the server and the query returns
        // nothing at all, sent ones included.
        await("resent") { store.chat.messages(room.id).count { it.text.startsWith("Offline") } == 2 && stored().isEmpty() }
        // "Online" was already sent, so resending must not send it a second time.
        assertEquals(1, store.chat.messages(room.id).count { it.text == "Online" })
    }

    @Test
    fun theContactProfileShowsBobWithTogglesCallAndSharedMedia() {
        phoneBook(bob)
        val (room, chat, _) = openRoomWithBob()
        Host.awaitSynced(bob)
        // a group row bound to Bob's message, then at once to Carol's: Bob's name, looked up meanwhile, stays with his
        val row = ChatMessageViewHolder.createIncoming(chat.layoutInflater, chat.v(R.id.list_chat_messages), true)
        // Carol's model carries her sender name, while Bob's, bound first, has none and needs a
        // lookup.
        val fromCarol = ChatMessageViewModel("c", "Hi", room.id, 0, 0, true, "text", "carol", null, null, "Carol")
        row.bind(ChatMessageViewModel("b", "Yo", room.id, 0, 0, true, "text", bob.id, null, null), null)
        // The same row is rebound before Bob's lookup can return, as happens when a recycled row
        // is reused.
        row.bind(fromCarol, null)
        // About half a second of idling and sleeping lets Bob's lookup finish. Had it written into
        // the row now bound to Carol, either assertion below would fail.
        repeat(25) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertEquals("Carol", fromCarol.senderName)
        assertEquals("Carol", row.itemView.findViewById<TextView>(R.id.message_sender_name).text.toString())
        val picture = "http://127.0.0.1:5000/files/shared.png"
        // An image message whose url and thumbnail point at the server's files path, so the
        // profile's shared media count becomes 1.
        store.chat.send(bob.id, room.id, "", "image", JsonParser.parseString("""[{"type":"image","url":"$picture","thumbnail":"$picture"}]"""))
        chat.v<View>(R.id.llTitleLayout).performClick()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, Host.awaitStarted(chat, ProfileActivity::class.java)).setup().get()
        // Only the chat's lifecycle moves here; Robolectric does not pause an activity when
        // another one is built.
        chatScreen.pause().stop() // the profile covers the chat
        await("Bob's profile") { profile.v<TextView>(R.id.chat_profile_username).text.startsWith("Bob") }
        // The offline text shows because Bob has no connection to the chat server.
        assertEquals(profile.getString(R.string.dialog_user_offline), profile.v<TextView>(R.id.chat_profile_lastseen).text.toString())
        await("one shared picture") { profile.v<TextView>(R.id.chat_profile_shared_media).text.toString() == "1" }

        val block = profile.v<TextView>(R.id.chat_profile_block_user)
        block.performClick()
        // The label switching to "unblock" shows that the block took effect.
        await("blocked") { block.text.toString() == profile.getString(R.string.chat_profile_unblock_user) }
        profile.v<View>(R.id.chat_profile_notification_layout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        // Item 1 of the notifications dialog's list sets notifications to off, and the label
        // follows at once without a wait.
        assertEquals(profile.getString(R.string.notifications_off), profile.v<TextView>(R.id.chat_profile_notification).text.toString())
        // Both settings have to reach Bob's stored contact row, which is what the next check
        // relies on.
        await("stored") { Config.instance.contactsRepository.find(bob.id).subscribeOn(Schedulers.io()).blockingGet().let { it.isBlocked && it.notifications == com.melrodor.profile.NotificationsState.DISABLED } }
        // Bob has one row, the phone book's, so his chat messages are no longer notified
        assertEquals(1, Host.offMain { Config.instance.contactsRepository.getAll().blockingGet() }.count { it.clientId == bob.id })
        // A push for a text message from Bob in this room, fed straight to the messaging service's
        // handler.
        Robolectric.buildService(MelroDorMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(android.os.Bundle().apply {
            putString("type", "text"); putString("user_id", bob.id); putString("room_id", room.id); putString("message", "Still there?")
        }))
        repeat(25) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        // The notification id is room.id.hashCode(), so a null there means Bob's push produced no
        // notification for this room.
        assertNull(shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(room.id.hashCode()))

        profile.v<View>(R.id.chat_profile_call_btn).performClick()
        // Compares digits only, so the formatting of the number in the Phone extra does not
        // matter.
        assertEquals(Store.digits(bob.phone), Store.digits(Host.awaitStarted(profile, OutgoingCallActivity::class.java).getStringExtra("Phone")!!))
        profile.v<View>(R.id.chat_profile_shared_layout).performClick()
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, Host.awaitStarted(profile, GalleryActivity::class.java)).setup().get()
        // The first RecyclerView under the gallery's window is the grid.
        val grid = gallery.window.decorView.find { it is RecyclerView } as RecyclerView
        await("the picture in the grid") { grid.childCount == 1 }
        // Clicks the first view in the cell that has a click listener, which opens the slideshow.
        grid.getChildAt(0).find { it.hasOnClickListeners() }!!.performClick()
        Host.awaitStarted(gallery, ImageSlideActivity::class.java)
    }

    @Test
    fun theGroupProfileShowsMembersAndNameAndChangesTheImage() {
        val carol = store.addUser("+79160000003", "Carol")
        // Created by me this time, with Bob and Carol as members.
        val team = store.chat.createRoom(me.id, listOf(bob.id, carol.id), "Team", "group")
        store.chat.send(carol.id, team.id, "Welcome")
        phoneBook(bob, carol)
        // The list row shows the room name "Team", while the history is checked for Carol's
        // "Welcome".
        val (chat, _) = openRoom(team, "Team", "Welcome")
        Host.awaitSynced(bob, carol)
        await("the header") { chat.findViewById<TextView>(R.id.chat_title)?.text.toString() == "Team" }
        chat.v<View>(R.id.llTitleLayout).performClick()
        val profile = Robolectric.buildActivity(GroupProfileActivity::class.java, Host.awaitStarted(chat, GroupProfileActivity::class.java)).setup().get()
        assertEquals("Team", profile.v<TextView>(R.id.tvChatName).text.toString())
        val members = profile.v<RecyclerView>(R.id.rvUsers)
        await("the members") { members.row("Bob") != null && members.row("Carol") != null }
        profile.v<View>(R.id.ivEditImg).performClick()
        // Only the edit click happens, with no picker result handed back. The wait is for the
        // server room's image to become the URL checked.
        await("the new image on the server") { store.chat.room(team.id)!!.image == "https://media.example/uploads/avatar.jpg" }
        // Changing the image leaves the member list unchanged.
        assertEquals(setOf(me.id, bob.id, carol.id), store.chat.room(team.id)!!.members.toSet())
    }

    @Test
    fun aHeldVoiceButtonRecordsAndSendsSlidingAwayCancelsAndBobsVoicePlays() {
        val (room, chat, messages) = openRoomWithBob()
        val button = chat.v<View>(R.id.button_chat_voice_message)
        // Each event uses down and event time 0 and y 10. Only x varies, which lets a move from
        // 500 to 200 read as sliding away.
        fun touch(action: Int, x: Float) = button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10f, 0))
        // The shared recorder is read from VSAudioManager through reflection, so its output path
        // can be filled in below.
        val recorder = VSAudioManager::class.java.getDeclaredField("recorder").apply { isAccessible = true }.get(VSAudioManager) as MediaRecorder
        // without the microphone granted, it is asked for before anything records
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        // With RECORD_AUDIO denied, pressing requests the permission and leaves the recording
        // panel hidden.
        touch(MotionEvent.ACTION_DOWN, 500f)
        assertTrue(Manifest.permission.RECORD_AUDIO in shadowOf(chat).lastRequestedPermission?.requestedPermissions.orEmpty())
        assertEquals(View.GONE, chat.v<View>(R.id.chat_audio_panel).visibility)
        touch(MotionEvent.ACTION_UP, 500f)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        touch(MotionEvent.ACTION_DOWN, 500f)
        assertEquals(View.VISIBLE, chat.v<View>(R.id.chat_audio_panel).visibility)
        // Writes 64 bytes, 0 to 63, as the recording, since the shadow recorder captures nothing
        // itself.
        File(shadowOf(recorder).outputPath).writeBytes(ByteArray(64) { it.toByte() })   // what the microphone gives
        // The button is held 600 ms in real time before the release that sends the recording.
        Thread.sleep(600)
        touch(MotionEvent.ACTION_UP, 500f)
        await("the voice message on the server") { store.chat.messages(room.id).any { it.type == "audio" } }
        val url = store.chat.messages(room.id).single { it.type == "audio" }.attachments.asJsonArray[0].asJsonObject["url"].asString
        // All 64 bytes come back from the uploaded file.
        assertEquals(64, URL(url).readBytes().size)

        touch(MotionEvent.ACTION_DOWN, 500f)
        Thread.sleep(600)
        // Sliding 300 pixels left before lifting cancels the recording: the panel hides and no
        // second audio message is sent.
        touch(MotionEvent.ACTION_MOVE, 200f)
        touch(MotionEvent.ACTION_UP, 200f)
        assertEquals(View.GONE, chat.v<View>(R.id.chat_audio_panel).visibility)
        // The extra half second and looper run give any late send time to happen before the count
        // is checked.
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        assertEquals(1, store.chat.messages(room.id).count { it.type == "audio" })
        // a gesture the system takes away ends the recording too
        touch(MotionEvent.ACTION_DOWN, 500f)
        // A cancel event from the system hides the panel just as sliding away does.
        touch(MotionEvent.ACTION_CANCEL, 500f)
        assertEquals(View.GONE, chat.v<View>(R.id.chat_audio_panel).visibility)

        // a received voice message on the media host plays from the server_host the code puts in its place
        val played = "http://127.0.0.1/files/bob.mp3"
        // Only the URL with the server host is registered, at 1000 ms long with no preparation
        // delay. Playback can only start if the received media host is replaced by it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played), ShadowMediaPlayer.MediaInfo(1000, 0))
        store.chat.send(bob.id, room.id, "", "audio", JsonParser.parseString("""[{"type":"audio","url":"http://cdn.media-host.example/files/bob.mp3"}]"""))
        // A row counts as a voice message when its audio layout is visible: my recording and
        // Bob's.
        fun voices() = (0 until messages.childCount).map(messages::getChildAt).filter { it.findViewById<View>(R.id.clAudioLayout)?.visibility == View.VISIBLE }
        await("both voices in the history") { voices().size == 2 }
        // The last of the two is Bob's, sent most recently.
        val play = voices().last().findViewById<View>(R.id.voice_message_btn)
        play.performClick()
        await("playing") { VSAudioManager.isPlaying() }
        // played to its end and again: the first player is let go; stopping lets the second go and ends the ticks
        fun field(name: String) = VSAudioManager::class.java.getDeclaredField(name).apply { isAccessible = true }.get(VSAudioManager)
        // The player is taken through reflection so its state can be checked after it is replaced.
        val first = field("mp") as MediaPlayer
        // With a 1000 ms duration, the first play reaches its end on its own.
        await("played to its end") { !VSAudioManager.isPlaying() }
        play.performClick()
        await("playing again") { VSAudioManager.isPlaying() }
        // Playing again puts the first player in END, which means it was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)
        val second = field("mp") as MediaPlayer
        VSAudioManager.stopPlaying()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).state)
        // Stopping also clears the progress timer held in interval.
        assertNull(field("interval"))
    }

    @Test
    fun daysAreHeadedInTheHistoryAndAClosedChatReadsNoMore() {
        val (room, chat, _) = openRoomWithBob()
        // a message of two days ago, stored: opened again, the history heads each day with its date
        val earlier = System.currentTimeMillis() - 2 * 24 * 3600_000L
        // Inserted only into the local database with the read status, so the server never sees it.
        // Only reopening the history shows it.
        Host.offMain { Config.instance.messageRepository.insert(ChatMessageDbo("earlier", "Two days ago", room.id, earlier, earlier, "text", bob.id, "read", true, mutableListOf())).blockingGet() }
        chat.finish()
        // The old chat is finished and destroyed before a new one opens, so only one chat screen
        // is alive.
        chatScreen.pause().stop().destroy()
        val (again, messages) = openRoom(room, "Hello Anna")
        val rows = Host.rows(messages).map { it.texts() }
        // A day's header sits directly above that day's first message, so its index is the
        // message's index minus one.
        assertEquals(rows.indexOfFirst { "Two days ago" in it } - 1, rows.indexOfFirst { TimeUtils.formatDayForChatHeaders(earlier) in it })
        // Today's header sits directly above "Hello Anna", the first of today's messages.
        assertEquals(rows.indexOfFirst { "Hello Anna" in it } - 1, rows.indexOfFirst { TimeUtils.formatDayForChatHeaders(System.currentTimeMillis()) in it })

        // the closed chat no longer marks what Bob sends as read
        again.finish()
        // This time the second chat is closed, so no chat screen is open when Bob sends.
        chatScreen.pause().stop().destroy()
        val later = store.chat.send(bob.id, room.id, "Later")!!
        // The status leaving "none" shows that the device received the message.
        await("delivered") { store.chat.status(later) != "none" }
        repeat(25) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); Thread.sleep(20) }
        // After about half a second of idling, the status is still "delivered": nothing marked the
        // message read.
        assertEquals("delivered", store.chat.status(later))
    }

    @Test
    fun aPickedPointAndAPickedFileAreSentAndTheFileOpensThroughTheProvider() {
        val (room, chat, messages) = openRoomWithBob()
        chat.v<View>(R.id.attach_button).performClick()
        chat.v<View>(R.id.chat_extra_location).performClick()
        // Picking a location starts PickMapPointActivity, which is built and filled in by hand.
        val point = Host.awaitStarted(chat, PickMapPointActivity::class.java)
        val map = Robolectric.buildActivity(PickMapPointActivity::class.java, point).setup().get()
        map.v<EditText>(R.id.map_point_latitude).setText("55.75")
        map.v<EditText>(R.id.map_point_longitude).setText("37.61")
        map.v<View>(R.id.map_point_send).performClick()
        shadowOf(chat).receiveResult(point, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        await("the location on the server") { store.chat.messages(room.id).any { it.type == "location" } }
        // A location attachment stores the point as "latitude,longitude" in its url, here
        // "55.75,37.61".
        assertEquals("55.75,37.61", store.chat.messages(room.id).single { it.type == "location" }.attachments.asJsonArray[0].asJsonObject["url"].asString)

        chat.v<View>(R.id.attach_button).performClick()
        chat.v<View>(R.id.chat_extra_file).performClick()
        // Files are chosen through ACTION_OPEN_DOCUMENT, not ACTION_GET_CONTENT as images and
        // video are.
        val pick = started(chat, Intent.ACTION_OPEN_DOCUMENT)
        val doc = File(app.cacheDir, "notes.txt").apply { writeText("my notes") }
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(doc)))
        await("the file on the server") { store.chat.messages(room.id).any { it.type == "file" } }
        val url = store.chat.messages(room.id).single { it.type == "file" }.attachments.asJsonArray[0].asJsonObject["url"].asString
        // The uploaded file's text comes back intact from the server.
        assertEquals("my notes", URL(url).readText())
        // A lambda, so each poll searches the rows again for a visible file button.
        val fileRow = { (0 until messages.childCount).map(messages::getChildAt).firstOrNull { it.findViewById<View>(R.id.file_btn)?.visibility == View.VISIBLE } }
        await("the file in the history") { fileRow() != null }
        fileRow()!!.performClick()
        val view = started(chat, Intent.ACTION_VIEW)
        // The viewer gets a content URI, not a file one, so the file is opened through a provider.
        assertEquals("content", view.data!!.scheme)
        // Reading through that URI returns the stored text, so the provider serves the received
        // file.
        assertEquals("my notes", app.contentResolver.openInputStream(view.data!!)!!.reader().readText())
    }

    @Test
    fun aPickedVideoIsUploadedWithItsThumbnailAndOpensInThePlayer() {
        val (room, chat, messages) = openRoomWithBob()
        // 256 bytes, 0 to 255, whose size is checked again after the upload.
        val clip = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(256) { it.toByte() }) }
        // what the platform's decoder would read from the clip: its size, length and middle frame
        mapOf(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "8", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "8",
            MediaMetadataRetriever.METADATA_KEY_DURATION to "1000").forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(clip.path, key, value) }
        // The frame is keyed at 500,000 µs, which is 500 ms: the middle of the 1000 ms duration
        // set above.
        ShadowMediaMetadataRetriever.addFrame(clip.path, 500_000, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        chat.v<View>(R.id.attach_button).performClick()
        chat.v<View>(R.id.chat_extra_video).performClick()
        shadowOf(chat).receiveResult(started(chat, Intent.ACTION_GET_CONTENT), Activity.RESULT_OK, Intent().setData(Uri.fromFile(clip)))
        val preview = Host.awaitStarted(chat, VideoSendActivity::class.java)
        val send = Robolectric.buildActivity(VideoSendActivity::class.java, preview).setup().get()
        send.v<View>(R.id.video_send_button).performClick()
        // The preview's result goes back right after the click, with no wait for it to finish as
        // the image test has.
        shadowOf(chat).receiveResult(preview, shadowOf(send).resultCode, shadowOf(send).resultIntent)
        await("the video on the server") { store.chat.messages(room.id).any { it.type == "video" } }
        val video = store.chat.messages(room.id).single { it.type == "video" }.attachments.asJsonArray[0].asJsonObject
        assertEquals(256, URL(video["url"].asString).readBytes().size)
        // The thumbnail taken from the registered frame is uploaded as a separate, non-empty file.
        assertTrue(URL(video["thumbnail"].asString).readBytes().isNotEmpty())
        await("the video in the history") { messages.find { it is ChatImageView } != null }
        messages.find { it is ChatImageView }!!.performClick()
        // Clicking the video row opens the player with the attachment's url as its url extra.
        assertEquals(video["url"].asString, Host.awaitStarted(chat, VideoViewActivity::class.java).getStringExtra("url"))
    }
}
