/*
 * Presenter for the room list screen, which keeps the view and an in-memory room list in step with
 * the local database, the server and live socket events. init binds to ChatService, and once it
 * connects, the service's socket event flow is collected on an IO coroutine scope. Each event is
 * switched to the main thread to update the view or the room list. search reloads rooms from the
 * repository, updateRooms merges server rooms into that list, and single-room selection runs
 * through an ActionMode whose menu deletes the selected room. init must run before onDestroy,
 * because onDestroy reads the lateinit context.
 */
package com.melrodor.chats.rooms.mvp

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import com.zaldavio.kutility.base.BasePresenter
import com.zaldavio.kutility.log.L
import com.arellomobile.mvp.InjectViewState
import com.melrodor.base.Config
import com.melrodor.chat.R
import com.melrodor.chats.chat.model.ChatMessageViewModel
import com.melrodor.chats.chat.mvp.ChatInteractor
import com.melrodor.chats.chat.ui.ChatHistoryActivity
import com.melrodor.chats.rooms.mvp.models.ChatContactUpdated
import com.melrodor.chats.rooms.mvp.models.MessageStatus
import com.melrodor.chats.rooms.mvp.models.MessageStatusEvent
import com.melrodor.chats.rooms.mvp.models.NewMessageEvent
import com.melrodor.chats.rooms.mvp.models.RoomAttachedEvent
import com.melrodor.chats.rooms.mvp.models.RoomsUpdatedEvent
import com.melrodor.chats.rooms.mvp.models.SocketEvents
import com.melrodor.chats.rooms.mvp.models.UserOffline
import com.melrodor.chats.rooms.mvp.models.UserOnline
import com.melrodor.chats.rooms.mvp.models.UserStartTypingEvent
import com.melrodor.chats.rooms.mvp.models.UserStopTypingEvent
import com.melrodor.chats.socket.ChatService
import com.melrodor.db.RoomType
import com.melrodor.db.RoomType.GROUP
import com.melrodor.db.RoomType.PRIVATE
import com.melrodor.db.messages.ChatMessageDbo
import com.melrodor.db.rooms.RoomDbo
import com.melrodor.repository.ContactsRepository
import com.melrodor.repository.RoomRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.LinkedList
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

@InjectViewState
class DialogsPresenter @Inject constructor(
    private val roomsRepository: RoomRepository,
    private val contactsRepository: ContactsRepository,
    private val dialogInteractor: DialogInteractor,
    private val chatInteractor: ChatInteractor
) :
    BasePresenter<DialogListView>() {

    /**
     * The mode handed back by the view through setActionMode after startActionMode; null means
     * selection mode is not active, which selectRoom uses to toggle.
     */
    private var mActionMode: ActionMode? = null
    /**
     * The delete action and onDestroyActionMode act only on the last entry; deselectRooms empties
     * it.
     */
    private var selectedDialogs: MutableList<RoomViewModel> = LinkedList()
    /**
     * Held weakly so the presenter does not keep the context alive; set in init and read in
     * onDestroy to unbind the service.
     */
    private lateinit var context: WeakReference<Context>
    private var userId: String = Config.getInstance().clientId

    /**
     * Mirror of the rooms shown in the view: replaced wholesale by setRoomsViewModel, appended by
     * addRoom and edited in place by updateRooms and updateLoadedRoom.
     */
    private var loadedRooms: MutableList<RoomViewModel>? = ArrayList()

    /**
     * Decides which rooms search loads and whether addRoom shows a new room; for any type other
     * than PRIVATE, search yields an empty list.
     */
    private var currentType = RoomType.PRIVATE

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected.
     */
    @JvmField
    var chatService: ChatService? = null

    private val mActionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            val menuInflater = mode?.menuInflater
            menuInflater?.inflate(R.menu.room_cab_menu, menu)
            return true
        }

        // Returning false tells the framework the menu was not changed.
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return false
        }

        // Only the delete item is handled; finishing the mode afterwards triggers
        // onDestroyActionMode.
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            when (item?.itemId) {
                R.id.room_cab_delete -> {
                    deleteRoom(selectedDialogs.last())
                    mActionMode?.finish()
                    return true
                }
            }
            return false
        }

        // Unmarks the last selected room in the view but leaves selectedDialogs intact; the list
        // is emptied only through deselectRooms.
        override fun onDestroyActionMode(mode: ActionMode?) {
            mActionMode = null
            if (selectedDialogs.size > 0) {
                viewState.setRoomSelected(selectedDialogs.last(), false)
            }
        }
    }

    /**
     * Cancelled in onDestroy, which stops the socket flow collection and any event handling not
     * yet dispatched.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO)
    private val chatServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            chatService = null
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // A null binder yields a null service, so the collect below is skipped and no events
            // arrive.
            chatService = (service as ChatService.LocalBinder?)?.service
            serviceScope.launch {
                chatService?.socketEventsFlow?.collect {
                    handleSocketEvent(it)
                }
            }
        }
    }

    /**
     * Each event gets its own coroutine on Main because the view-state calls below touch the UI;
     * event types not listed fall into the empty else branch.
     */
    internal fun handleSocketEvent(event: SocketEvents) {
        serviceScope.launch(Dispatchers.Main) {
            when (event) {
                is UserStartTypingEvent -> viewState.userTypingState(
                    event.room_id,
                    event.user_id,
                    true
                )
                is UserStopTypingEvent -> viewState.userTypingState(
                    event.room_id,
                    event.user_id,
                    false
                )
                is UserOnline -> viewState.updateOnlineStatus(listOf(event.user))
                is UserOffline -> viewState.setOfflineStatus(listOf(event.user))
                is NewMessageEvent -> addNewMessage(event.msg)
                is MessageStatusEvent -> viewState.messageStatusUpdated(
                    ChatMessageViewModel(
                        event.message, Config.getInstance().clientId
                    )
                )
                is ChatContactUpdated -> viewState.reloadDialogs()
                is RoomAttachedEvent -> addRoom(
                    RoomToRoomViewModelMapper.map(
                        event.model
                    )
                )
                is RoomsUpdatedEvent -> loadRoomsUpdate()
                else -> {}
            }
        }
    }

    /**
     * Unbinding is skipped if the context has already been collected; the scope is cancelled
     * either way.
     */
    override fun onDestroy() {
        context.get()?.unbindService(chatServiceConnection)
        serviceScope.cancel()
        super.onDestroy()
    }

    /**
     * The BIND_ADJUST_WITH_ACTIVITY flag lets the system rank the service's importance by the
     * binding activity's visibility.
     */
    fun init(context: Context) {
        val intent = Intent(context, ChatService::class.java)
        context.bindService(intent, chatServiceConnection, Context.BIND_ADJUST_WITH_ACTIVITY)
        this.context = WeakReference(context)
    }

    /**
     * First reloads the local rooms through an unfiltered search, then fetches the user's rooms
     * from the server and merges them on the main thread.
     */
    fun loadRoomsUpdate() {
        search("")

        dialogInteractor.loadRooms(userId)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ remoteRooms ->
                updateRooms(remoteRooms)
            }) { e ->
                L.e(TAG, "cannot upsert:" + e.message)
                viewState.onRequestError(e)
            }
    }

    /**
     * Server rooms are matched to local ones by roomId. For example, a local last message id of 5
     * against a server id of 6 copies both unread and lastMessage. With equal ids, a differing
     * unread count is copied alone; otherwise a differing status is copied, becoming STATUS_NONE
     * when the server room has no last message. Rooms not found locally go through addRoom.
     */
    private fun updateRooms(serverRooms: List<RoomViewModel>) : List<RoomViewModel> {
        for (model in serverRooms) {
            val localRoom = loadedRooms
                ?.firstOrNull {
                    it.roomId == model.roomId
                }
            when {
                localRoom != null -> {
                    if (localRoom.lastMessage?.id != model.lastMessage?.id) {
                        localRoom.unread = model.unread
                        localRoom.lastMessage = model.lastMessage
                        viewState.roomUpdated(localRoom)
                    } else {
                        if (localRoom.unread != model.unread) {
                            localRoom.unread = model.unread
                            viewState.roomUpdated(localRoom)
                        } else if (localRoom.lastMessage?.status != model.lastMessage?.status) {
                            localRoom.lastMessage?.status = model.lastMessage?.status ?: MessageStatus.STATUS_NONE
                            viewState.roomUpdated(localRoom)
                        }
                    }
                }
                else -> addRoom(model)
            }
        }
        return loadedRooms ?: ArrayList()
    }

    /**
     * The list is cleared and refilled in place, and the view receives the full new list.
     */
    private fun setRoomsViewModel(rooms: List<RoomViewModel>) {
        loadedRooms?.clear()
        loadedRooms?.addAll(rooms)
        viewState.loadDialogs(rooms)
    }

    /**
     * The first entry of users is treated as the opponent; a null users list returns without a
     * lookup.
     */
    fun call(room: RoomViewModel) {
        val opponentId = room.users?.get(0) ?: return
        contactsRepository
            .find(opponentId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { })
    }

    /**
     * Looks up the opponent's contact off the main thread, then opens the chat history with it on
     * the main thread.
     */
    fun launchDialog(context: Context, room: RoomViewModel) {
        val opponentId = room.users?.get(0) ?: return
        val disposable =
            contactsRepository
                .find(opponentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ contact -> ChatHistoryActivity.launchDialog(context, contact) },
                    { e -> L.e(TAG, "${e.message}") })
        connect(disposable)
    }

    /**
     * Only the unread count is copied; a roomId not present in loadedRooms is ignored.
     */
    private fun updateLoadedRoom(newRoom: RoomViewModel) {
        val room =
            loadedRooms
                ?.firstOrNull {
                    it.roomId == newRoom.roomId
                }
        room?.unread = newRoom.unread
    }

    /**
     * Stores the message as the room's last message, then writes unread + 1 for that room (3
     * becomes 4). The stored room is mapped to a view model and written into loadedRooms before
     * the view is told.
     */
    private fun addNewMessage(message: ChatMessageDbo) {
        val disposable =
            roomsRepository
                .updateLastMessage(message)
                .flatMap {
                    roomsRepository.setUnread(
                        it, it.unread + 1
                    )
                }
                .map { roomDbo -> RoomToRoomViewModelMapper.map(roomDbo) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { updateLoadedRoom(it) }
                .subscribe({ t -> viewState.roomUpdated(t) },
                    { e -> L.e(TAG, "${e.message}") })
        connect(disposable)
    }

    /**
     * The room always enters loadedRooms, but it reaches the view only when its type equals
     * currentType.
     */
    private fun addRoom(model: RoomViewModel) {
        loadedRooms?.add(model)
        if(currentType == model.type) {
            viewState?.addDialog(model)
        }
    }

    /**
     * Removal runs through the interactor first; the local database row is deleted only after that
     * succeeds, in onRoomRemoved.
     */
    fun deleteRoom(room: RoomViewModel) {
        val disposable =
            dialogInteractor
                .removeRoom(room)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onRoomRemoved(room) }) {
                    L.e(TAG, "Couldn't remove room " + room.roomId)
                }
        connect(disposable)
    }

    /**
     * Selection is cleared and the view updated only after the database deletion succeeds;
     * failures are logged only.
     */
    private fun onRoomRemoved(room: RoomViewModel) {
        val disposable =
            roomsRepository
                .deleteById(room.roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    deselectRooms()
                    viewState.removeRoom(room)
                }, { e -> L.e(TAG, "${e.message}") })
        connect(disposable)
    }

    /**
     * More than one opponent opens a GROUP room, exactly one a PRIVATE room; a null activity makes
     * this a no-op.
     */
    fun createRoom(context: Activity?, opponents: Array<String>, name: String?) {
        context?.startActivity(
            ChatHistoryActivity.createIntent(
                context,
                opponents,
                name, null, if (opponents.size > 1) GROUP else PRIVATE)
        )
        context?.overridePendingTransition(R.anim.right_in, R.anim.left_out)
    }

    private fun deselectRooms() {
        for (dialog in selectedDialogs) {
            viewState.setRoomSelected(dialog, false)
        }
        selectedDialogs.clear()
    }

    /**
     * Acts as a toggle: selecting while the mode is active ends the mode and clears the selection
     * instead of adding the room.
     */
    fun selectRoom(room: RoomViewModel) {
        if (mActionMode != null) {
            mActionMode?.finish()
            deselectRooms()
            return
        }
        // The view is expected to create the mode and hand it back through setActionMode, which is
        // what makes the next call take the toggle branch.
        viewState.startActionMode(mActionModeCallback)
        selectedDialogs.add(room)
        viewState.setRoomSelected(room, true)
    }

    fun setActionMode(actionMode: ActionMode) {
        mActionMode = actionMode
    }

    fun removeSelection() {
        deselectRooms()
        mActionMode?.finish()
    }

    fun isDialogSelected(): Boolean =
        selectedDialogs.size > 0

    /**
     * Empty text loads every room, keeping private rooms that have a last message plus all group
     * rooms. Non-empty text keeps only private matches, including ones without messages. A failure
     * is logged and shows an empty list.
     */
    fun search(text: String) {
        val observable =
            if (currentType == PRIVATE) {
                if (text.isEmpty()) roomsRepository
                    .getAll()
                    .map { rooms ->
                        return@map rooms.filter {
                            return@filter (it.type == PRIVATE
                                    && it.lastMessage != null)
                                    || it.type == GROUP
                        }
                    }
                    .map { rooms: List<RoomDbo?> ->
                        rooms
                            .map { RoomToRoomViewModelMapper.map(it!!) }
                    }
                else roomsRepository
                    .search(text)
                    .map { rooms ->
                        return@map rooms.filter { it.type == PRIVATE }
                    }
                    .map { rooms: List<RoomDbo?> ->
                        rooms
                            .map { RoomToRoomViewModelMapper.map(it!!) }
                    }
            } else Single.just(listOf<RoomViewModel>())

        val disposable =
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result -> setRoomsViewModel(result) }) { t ->
                    L.e(TAG, "Failed to search for text: $text")
                    // Clearing the view on error keeps loadedRooms and the screen consistent, both
                    // empty.
                    setRoomsViewModel(listOf())
                }
        connect(disposable)
    }

    companion object {
        /**
         * Tag passed to every L.e call in this presenter.
         */
        const val TAG = "DialogPresenter"
    }
}
