/*
 * Exercises the Chats tab, single rooms, room creation, text messages and stickers against the
 * server's chat store, with bob as the other side of each room. start() wraps store.chat.deliver
 * so every event the server pushes to a user is also recorded in told as "user event payload".
 * This lets tests check what was sent to whom. The local await idles the main looper on each poll,
 * because lists and histories update through posted work. chats() and open() build an activity and
 * then run the services it started, which is what brings the chat socket up. stop() stops those
 * services and the server, and clears AppDatabase's static instance so no database carries into
 * the next test.
 */
package com.melrodor.chats

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.RecyclerView
import chapters.calls.OutgoingCallActivity
import chapters.home.activity.HomeActivity
import com.app.voipscan.R
import com.melrodor.base.Config
import com.melrodor.chats.chat.ui.ChatHistoryActivity
import com.melrodor.chats.chat.ui.stickers.StickerModel
import com.melrodor.chats.rooms.DialogsFragment
import com.melrodor.chats.rooms.mvp.DialogsPresenter
import com.melrodor.chats.socket.ChatService
import com.melrodor.contacts.MultiplePickContactsListActivity
import com.melrodor.contacts.SimpleContactsListActivity
import com.melrodor.db.AppDatabase
import com.roughike.bottombar.BottomBar
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import standin.ChatRoom
import standin.StandInServer
import standin.Store
import standin.User
import start.Host
import start.find
import start.row
import start.texts
import start.PhoneBook

/** J19-J23: the Chats tab, a room, new chats, text and stickers, against the socket stand-in with Bob as the other user. */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    /**
     * This is read once per test instance; JUnit builds a new instance, and Robolectric a new
     * application, for each test.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var store: Store
    private lateinit var me: User
    private lateinit var bob: User
    /**
     * Every event delivered by the server, as "user event payload". It is read and written only
     * inside synchronized(told).
     */
    private val told = mutableListOf<String>()

    @Before
    fun start() {
        store = Host.startServer()
        Host.startProviders()
        me = Host.signIn(store)
        bob = store.addUser("+79160000002", "Bob").apply { lastName = "Brown" }
        val deliver = store.chat.deliver
        // The wrapper records the event and then calls the original deliver, so the app still
        // receives everything it would have.
        store.chat.deliver = { user, event, payload -> synchronized(told) { told += "$user $event $payload" }; deliver(user, event, payload) }
        // The permissions are granted up front, so no screen here stops at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun stop() {
        Host.stopServices()
        StandInServer.stop()
        // the app keeps its database in a static; the next test's app gets its own
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Each check first idles the main looper for 20 ms, so posted UI work runs between polls.
     */
    private fun await(what: String, condition: () -> Boolean) =
        Host.await(what) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); condition() }

    /**
     * These are non-null shorthands: a missing view fails at once with an NPE instead of later
     * with a vague assertion.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!
    private fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!

    /**
     * The event name is matched with a space on each side, so only the middle field of a recorded
     * line counts.
     */
    private fun told(event: String) = synchronized(told) { told.filter { " $event " in it } }

    /** Home signed in, its chat socket joined, and the Chats tab open. */
    private fun chats(): Pair<HomeActivity, RecyclerView> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Robolectric only records started services. Running them here is what connects the chat
        // socket that the next wait expects.
        Host.runStartedServices()
        await("the socket to join") { store.chat.isOnline(me.id) }
        home.v<BottomBar>(R.id.bnvNavBar).selectTabWithId(R.id.mbChats)
        await("the Chats tab") { home.findViewById<RecyclerView>(R.id.list) != null }
        return home to home.v(R.id.list)
    }

    /**
     * The room is created on the server with me as its creator and the given users as the other
     * members. Its type defaults to a private room.
     */
    private fun room(name: String, vararg users: User, type: String = "privateRoom"): ChatRoom =
        store.chat.createRoom(me.id, users.map { it.id }, name, type)

    private fun open(intent: Intent): Pair<ChatHistoryActivity, RecyclerView> {
        val chat = Robolectric.buildActivity(ChatHistoryActivity::class.java, intent).setup().get()
        Host.runStartedServices()
        await("the room to open") { chat.findViewById<RecyclerView>(R.id.list_chat_messages) != null }
        return chat to chat.v(R.id.list_chat_messages)
    }

    /**
     * The room and bob's first message exist before chats() builds home, so the list shows them on
     * its first load. The row is then found by that message text.
     */
    private fun openRoomWithBob(): Triple<ChatRoom, ChatHistoryActivity, RecyclerView> {
        val room = room("Bob Brown", bob)
        store.chat.send(bob.id, room.id, "Hello Anna")
        val (home, list) = chats()
        await("Bob's room in the list") { list.row("Hello Anna") != null }
        list.row("Hello Anna")!!.performClick()
        val (chat, messages) = open(Host.awaitStarted(home, ChatHistoryActivity::class.java))
        await("the history") { messages.row("Hello Anna") != null }
        return Triple(room, chat, messages)
    }

    @Test
    fun chatsTabListsRoomsWithUnreadAndPresenceAndDeletesOnLongPress() {
        val carol = store.addUser("+79160000003", "Carol")
        val withBob = room("Bob Brown", bob)
        val withCarol = room("Carol", carol)
        store.chat.send(carol.id, withCarol.id, "From Carol")
        store.chat.send(bob.id, withBob.id, "From Bob")
        val (home, list) = chats()
        // Once both rooms are listed, the room with the newest message must be on top.
        await("both rooms") { list.childCount == 2 }
        // newest first, with the other member's name and the unread count
        assertTrue(list.getChildAt(0).texts().containsAll(listOf("Bob Brown", "From Bob", "1")))
        // The row for carol is matched including the trailing space its text carries.
        assertTrue("Carol " in list.getChildAt(1).texts())

        store.chat.send(carol.id, withCarol.id, "Again Carol")
        // A new message moves the room to the top and raises its unread count to 2.
        await("Carol's room on top with 2 unread") { list.getChildAt(0).texts().containsAll(listOf("Again Carol", "2")) }
        store.chat.typing(bob.id, withBob.id, true)
        // Typing replaces the row's text with the typing string, and the online flag shows the
        // presence dot.
        await("Bob typing") { home.getString(R.string.dialog_user_is_typing) in list.row("Bob Brown")!!.texts() }
        store.chat.setOnline(bob.id, true)
        await("Bob online") { list.row("Bob Brown")!!.v<View>(R.id.dialog_item_online).visibility == View.VISIBLE }

        // Search narrows the list to matching rooms. Clearing the search brings both rooms back.
        home.v<EditText>(R.id.dialogs_search_edit).setText("Bob")
        await("the search") { list.childCount == 1 && list.row("Bob Brown") != null }
        home.v<EditText>(R.id.dialogs_search_edit).setText("")
        await("all rooms again") { list.childCount == 2 }

        // A long press starts the presenter's action mode. The mode is read from its private
        // mActionMode field so the delete action can be invoked directly.
        list.row("Carol ")!!.performLongClick()
        val presenter = home.supportFragmentManager.fragments.filterIsInstance<DialogsFragment>().single().dialogsPresenter
        val mode = DialogsPresenter::class.java.getDeclaredField("mActionMode").apply { isAccessible = true }.get(presenter) as ActionMode
        mode.menu.performIdentifierAction(R.id.room_cab_delete, 0)
        // Deleting the room removes it from the list and removes me from its members on the
        // server.
        await("Carol's room gone") { list.childCount == 1 && me.id !in store.chat.room(withCarol.id)!!.members }
    }

    @Test
    fun openingARoomShowsHistoryHeaderAndCallsTheOpponent() {
        store.chat.setOnline(bob.id, true)
        val (room, chat, messages) = openRoomWithBob()
        assertEquals("Bob Brown", chat.v<TextView>(R.id.chat_title).text.toString())
        val status = chat.v<TextView>(R.id.chat_history_user_status_text)
        await("Bob online") { status.text.toString() == chat.getString(R.string.dialog_user_online) }
        // opened means read: the server counts nothing unread and tells Bob
        await("read on the server") { store.chat.unread(room, me.id) == 0 && told("message_change").any { it.startsWith(bob.id) } }

        store.chat.typing(bob.id, room.id, true)
        await("typing in the header") { status.text.toString() == chat.getString(R.string.dialog_user_is_typing) }
        chat.v<View>(R.id.chat_actionbar_call_btn).performClick()
        val call = Host.awaitStarted(chat, OutgoingCallActivity::class.java)
        // Only digits are compared, so differently formatted copies of the same number still
        // match.
        assertEquals(Store.digits(bob.phone), Store.digits(call.getStringExtra("Phone")!!))
        assertTrue(messages.childCount >= 1)
    }

    @Test
    fun newPrivateAndGroupChatsAreCreatedOnTheServerAndOpen() {
        val carol = store.addUser("+79160000003", "Carol")
        // The device contacts list bob and carol. awaitSynced waits until the app has matched them
        // to server users, so the pickers can offer them.
        PhoneBook.of("Bob" to "+7 916 000-00-02", "Carol" to "+7 916 000-00-03")
        val (home, _) = chats()
        Host.awaitSynced(bob, carol)

        shadowOf(home).clickMenuItem(R.id.action_new_chat)
        // The new-chat menu item starts the contact picker for a result.
        val pick = shadowOf(home).nextStartedActivityForResult
        assertEquals(SimpleContactsListActivity::class.java.name, pick.intent.component!!.className)
        // A first picker is opened only to check that pressing back closes it. A fresh one is then
        // built for the actual pick.
        Robolectric.buildActivity(SimpleContactsListActivity::class.java, pick.intent).setup().get().run {
            onBackPressed()
            assertTrue("back leaves the picker, not an empty screen", isFinishing)
        }
        val picker = Robolectric.buildActivity(SimpleContactsListActivity::class.java, pick.intent).setup().get()
        val contacts = picker.v<RecyclerView>(R.id.rvSearchableList)
        await("contacts") { contacts.row("Bob") != null }
        contacts.row("Bob")!!.performClick()
        // The picker's result is forwarded by hand, so home creates the room and opens it.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        open(Host.awaitStarted(home, ChatHistoryActivity::class.java))
        // The private room must hold exactly me and bob.
        await("the private room") { store.chat.roomsOf(bob.id).any { it.type == "privateRoom" && it.members.toSet() == setOf(me.id, bob.id) } }

        shadowOf(home).clickMenuItem(R.id.action_new_group)
        val group = shadowOf(home).nextStartedActivityForResult
        val multi = Robolectric.buildActivity(MultiplePickContactsListActivity::class.java, group.intent).setup().get()
        val checks = multi.v<RecyclerView>(R.id.rvSearchableList)
        await("contacts") { checks.childCount == 2 }
        (0 until 2).forEach { (checks.getChildAt(it).find { v -> v is Switch } as Switch).isChecked = true }
        multi.v<View>(R.id.contacts_multiple_next_btn).performClick()
        await("the group name screen") { multi.findViewById<View>(R.id.group_create_btn) != null }
        // it covers the list it is added over: opaque, and taking the touches
        (multi.v<View>(R.id.group_create_btn).parent as View).run { assertTrue(background != null && isClickable) }
        assertEquals(multi.getString(R.string.activity_title_set_group_name), multi.title)
        // The Up button returns from the name screen to the list and restores its title. The next
        // button then brings the name screen back.
        shadowOf(multi).clickMenuItem(android.R.id.home)
        assertEquals("Up shows the list again, with its title", multi.getString(R.string.activity_title_chose_contact), multi.title)
        multi.v<View>(R.id.contacts_multiple_next_btn).performClick()
        await("the group name screen") { multi.findViewById<View>(R.id.group_create_btn) != null }
        multi.v<View>(R.id.group_create_btn).performClick()
        // Creating without a name shows the empty-name toast and keeps the screen open.
        assertEquals(multi.getString(R.string.error_group_name_is_empty), ShadowToast.getTextOfLatestToast())
        assertFalse(multi.isFinishing)
        multi.v<EditText>(R.id.group_name_edit).setText("Team")
        multi.v<View>(R.id.group_create_btn).performClick()
        shadowOf(home).receiveResult(group.intent, Activity.RESULT_OK, shadowOf(multi).resultIntent)
        val (teamChat, _) = open(Host.awaitStarted(home, ChatHistoryActivity::class.java))
        // The group's three members are me, bob and carol.
        await("the group on the server") { store.chat.roomsOf(carol.id).any { it.type == "group" && it.name == "Team" && it.members.size == 3 } }
        assertEquals("Team", teamChat.v<TextView>(R.id.chat_title).text.toString())
    }

    @Test
    fun textIsSentAndRepliedToWithStatusesAndArrivesWithTyping() {
        val (room, chat, messages) = openRoomWithBob()
        val edit = chat.v<EditText>(R.id.edit_chat_message)
        edit.setText("Hi Bob")
        // Typing into the field sends an on_typing event to bob before anything is sent.
        await("typing told to Bob") { told("on_typing").any { it.startsWith(bob.id) } }
        chat.v<View>(R.id.button_chat_send).performClick()
        await("the message on the server") { store.chat.messages(room.id).any { it.text == "Hi Bob" } }
        val sent = store.chat.messages(room.id).single { it.text == "Hi Bob" }
        // This lambda reloads the message from the local repository on each call, so every poll
        // sees its latest status.
        val stored = { Config.instance.messageRepository.get(sent.id).blockingGet() }
        // The server's ack must mark the stored message both delivered and sent. A read by bob
        // then moves it to read.
        await("delivered by the ack") { stored().status == "delivered" && stored().sent }
        store.chat.read(bob.id, room.id)
        await("read as Bob reports") { stored().status == "read" }

        // reply to Bob's message: the reply carries it as an attachment of type "message"
        messages.row("Hello Anna")!!.performLongClick()
        // The reply button shows only after the long press selects the message.
        await("the reply button") { messages.row("Hello Anna")!!.v<View>(R.id.ivReply).visibility == View.VISIBLE }
        messages.row("Hello Anna")!!.v<View>(R.id.ivReply).performClick()
        edit.setText("Yes")
        chat.v<View>(R.id.button_chat_send).performClick()
        await("the reply on the server") { store.chat.messages(room.id).any { it.text == "Yes" } }
        // The reply must carry exactly one attachment, and that attachment holds the quoted
        // message.
        val quoted = store.chat.messages(room.id).single { it.text == "Yes" }.attachments.asJsonArray.single().asJsonObject
        assertEquals("message", quoted["type"].asString)
        assertEquals("Hello Anna", quoted["message"].asJsonObject["message"].asString)

        store.chat.typing(bob.id, room.id, true)
        val status = chat.v<TextView>(R.id.chat_history_user_status_text)
        await("Bob typing") { status.text.toString() == chat.getString(R.string.dialog_user_is_typing) }
        val incoming = store.chat.send(bob.id, room.id, "How are you?")!!
        await("Bob's message shown") { messages.row("How are you?") != null }
        // bob's message arrives while the room is open, so the app marks it read on the server.
        await("and read") { store.chat.status(incoming) == "read" }
    }

    @Test
    fun stickerPanelSendsAStickerShownAsItsImage() {
        val (room, chat, messages) = openRoomWithBob()
        chat.v<View>(R.id.sticker_button).performClick()
        assertEquals(View.VISIBLE, chat.v<View>(R.id.stickers).visibility)
        val stickers = chat.v<RecyclerView>(R.id.stickers_list)
        // The panel must hold more than four stickers before the fifth one, at child index 4, is
        // tapped.
        await("the stickers") { stickers.childCount > 4 }
        stickers.getChildAt(4).performClick()
        await("the sticker on the server") { store.chat.messages(room.id).any { it.type == "sticker" } }
        val sticker = store.chat.messages(room.id).single { it.type == "sticker" }
        // The sticker at index 4 is sent with the url "5". Sending hides the sticker panel.
        assertEquals("5", sticker.attachments.asJsonArray[0].asJsonObject["url"].asString)
        assertEquals(View.GONE, chat.v<View>(R.id.stickers).visibility)
        // The test waits until a visible sticker holder in the history shows the drawable
        // StickerModel maps to the id "5".
        await("the sticker image") {
            messages.find { it.id == R.id.sticker_holder && it.visibility == View.VISIBLE }
                ?.let { shadowOf((it as ImageView).drawable).createdFromResId } == StickerModel.getDrawableById("5")
        }
    }

    @Test
    fun theNetworkJobStartsTheChatServiceAndIsDoneAtOnce() {
        val job = Robolectric.buildService(SendUnsentJobService::class.java).create().get()
        // nothing is left running, so the job does not hold its slot until the scheduler times it out
        assertFalse(job.onStartJob(null))
        // The job must start ChatService; the test searches all services the application recorded
        // as started.
        assertTrue(generateSequence { shadowOf(app).nextStartedService }.any { it.component?.className == ChatService::class.java.name })
    }
}
