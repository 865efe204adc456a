// handleSocketEvent is internal to the main module; the tests are compiled without friend paths.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.melrodor.chats.rooms.mvp

import android.os.Looper
import androidx.room.Room
import com.melrodor.base.Config
import com.melrodor.chats.chat.mvp.ChatInteractor
import com.melrodor.chats.rooms.mvp.models.RoomsUpdatedEvent
import com.melrodor.client.ClientInfoRepository
import com.melrodor.db.AppDatabase
import com.melrodor.db.RoomType.GROUP
import com.melrodor.db.RoomType.PRIVATE
import com.melrodor.db.messages.ChatMessageDbo
import com.melrodor.db.rooms.RoomDbo
import com.melrodor.repository.ContactsRepositoryImpl
import com.melrodor.repository.RoomRepositoryImpl
import com.melrodor.repository.message
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Runs DialogsPresenter over a real in-memory database with its view, interactors and services as
 * proxies: one test checks that a rooms-updated event first shows the locally stored rooms and
 * then applies the server's list, the other that a destroyed presenter no longer reaches the view.
 */
@RunWith(RobolectricTestRunner::class)
class DialogsPresenterTest {
    /** A stand-in answering [call] for the interface's own methods, by name and arguments. */
    private inline fun <reified T> fake(crossinline call: (String, Array<Any?>) -> Any? = { n, _ -> error("unexpected $n") }): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { self, m, args ->
            when (m.name) {
                "hashCode" -> System.identityHashCode(self)
                "equals" -> self === args[0]
                "toString" -> T::class.java.simpleName
                else -> call(m.name, args ?: arrayOf())
            }
        } as T

    private val context = RuntimeEnvironment.getApplication()
    /**
     * With every scheduler replaced by trampoline below, queries run on the calling thread, which
     * under Robolectric is the main thread; Room would refuse them without allowMainThreadQueries.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    private val rooms = RoomRepositoryImpl(db.roomsDao(), db.messageDao())
    /**
     * loadRooms reads this when it is called, so a test can set the server's answer before or
     * after building the presenter.
     */
    private var server = listOf<RoomViewModel>()
    /**
     * Any interactor call but loadRooms fails through the proxy's default; loadRooms also asserts
     * it was asked for client me.
     */
    private val interactor = object : DialogInteractor by fake<DialogInteractor>() {
        override fun loadRooms(clientId: String) = Single.just(server.also { assertEquals("me", clientId) })
    }
    /**
     * Every view call as (method name, first argument), in the order the presenter made them.
     */
    private val shown = mutableListOf<Pair<String, Any?>>()

    /**
     * The scheduler handlers are set before the presenter subscribes anything, and Config is
     * created with client id me before the presenter, which is the id loadRooms expects.
     */
    private fun presenter(): DialogsPresenter {
        // Trampoline runs each io, computation and main-thread task at once on the calling thread,
        // so the presenter's chain runs step by step in order.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        Config.ENDPOINT = "http://localhost/"
        Config(context, object : ClientInfoRepository {
            override var clientId = "me"
            override var clientPhone = ""
            override val clientToken: String? = null
        }, fake(), fake(), null)
        return DialogsPresenter(rooms, ContactsRepositoryImpl(db.localContactDao()), interactor, fake<ChatInteractor>())
            .apply { attachView(fake<DialogListView> { n, args -> shown.add(n to args.firstOrNull()) }) }
    }

    /**
     * A room of client me with no unread count; given lastAt it carries a message m-<id> created
     * at that time, otherwise no last message.
     */
    private fun room(id: String, type: String, lastAt: Long? = null) =
        RoomDbo(id, null, null, "me", "Room $id", type, null, 0, lastAt?.let { message("m-$id", id, it) })

    /**
     * A room as the server lists it, always of GROUP type, with an unread count and an optional
     * last message.
     */
    private fun model(id: String, unread: Int, last: ChatMessageDbo? = null) =
        RoomViewModel(id).apply { type = GROUP; this.unread = unread; lastMessage = last }

    @After
    fun tearDown() {
        // Resetting the plugins gives later tests their normal schedulers back.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
        db.close()
    }

    @Test
    fun roomsUpdatedEventShowsLocalRoomsThenAppliesServerChanges() {
        // Locally: g1 with a message at 10, g2 with none, and private p0 with none.
        rooms.insert(listOf(room("g1", GROUP, lastAt = 10), room("g2", GROUP), room("p0", PRIVATE))).blockingGet()
        val newPrivate = RoomViewModel("p1").apply { type = PRIVATE }
        // The server changes g1 (one unread, newer message m2 at 20), repeats g2 as is, and adds
        // group g3 and private p1.
        server = listOf(model("g1", 1, message("m2", "g1", 20)), model("g2", 0), model("g3", 0), newPrivate)
        presenter().handleSocketEvent(RoomsUpdatedEvent())
        // Runs whatever the chain posted to the main looper before the view calls are checked.
        shadowOf(Looper.getMainLooper()).idle()

        // g2 is unchanged; g3 is cached but not shown, as the list shows private rooms
        assertEquals(listOf("loadDialogs", "roomUpdated", "addDialog"), shown.map { it.first })
        // private rooms without messages stay hidden; groups always show
        assertEquals(listOf("g1", "g2"), (shown[0].second as List<*>).map { (it as RoomViewModel).roomId })
        val updated = shown[1].second as RoomViewModel
        // The roomUpdated call carries g1 with the server's unread count and last message.
        assertEquals(Triple("g1", 1, "m2"), Triple(updated.roomId, updated.unread, updated.lastMessage?.id))
        // The new private room reaches the view as the very object the server returned.
        assertEquals(newPrivate, shown[2].second)
    }

    @Test
    fun socketEventsNoLongerReachTheViewOnceThePresenterIsDestroyed() {
        // init is called before onDestroy, so the event arrives after the presenter set up and
        // then tore down.
        val presenter = presenter().apply { init(context); onDestroy() }
        presenter.handleSocketEvent(RoomsUpdatedEvent())
        shadowOf(Looper.getMainLooper()).idle()
        // Not even the local rooms are shown: the view gets no call at all.
        assertEquals(listOf<String>(), shown.map { it.first })
    }
}
