package com.melrodor.chats.chat.mvp

import android.content.Context
import com.zaldavio.kutility.base.BasePresenter
import com.zaldavio.kutility.log.L
import com.arellomobile.mvp.InjectViewState
import com.melrodor.base.Config
import com.melrodor.chats.rooms.mvp.DialogInteractor
import com.melrodor.chats.rooms.mvp.RoomToRoomViewModelMapper
import com.melrodor.chats.rooms.mvp.RoomViewModel
import com.melrodor.chats.socket.ChatService
import com.melrodor.contacts.ContactUtils
import com.melrodor.db.RoomType
import com.melrodor.db.contacts.LocalContactDbo
import com.melrodor.db.rooms.RoomDbo
import com.melrodor.network.response.UserLastOnline
import com.melrodor.profile.GroupProfileActivity
import com.melrodor.profile.ProfileActivity
import com.melrodor.repository.ContactsRepository
import com.melrodor.repository.RoomRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.lang.ref.WeakReference
import javax.inject.Inject

/**
 * Presenter of the chat room screen (ChatHistoryActivity). It finds the room, or creates it for
 * the given opponents, before the chat itself is shown, and handles the room-level actions: call
 * and opponent profile. The messages are MessageListPresenter's job.
 */
@InjectViewState
class RoomPresenter @Inject constructor(
        private val roomRepository: RoomRepository,
        private val contactsRepository: ContactsRepository,
        private val contactUtils: ContactUtils,
        private val dialogInteractor: DialogInteractor
) : BasePresenter<RoomView>() {

    companion object {
        val TAG: String = RoomPresenter::class.java.simpleName
    }

    private var appContext: Context? = null
    private var room: RoomViewModel? = null
    private var opponentContact: LocalContactDbo? = null
    /**
     * Id of this screen's start of the chat service, so onStop ends only that start. A newer start
     * (another screen's onStart) makes this stop a no-op.
     */
    private var chatServiceStartId: String? = null

    /**
     * A room id wins over the opponents. Without an id, a room with the opponents (the current
     * client left out) is looked up or created with roomType (PRIVATE when null).
     */
    fun initData(clientId: String, roomId: String?, opponents: List<String>, roomName: String?,
                 context: Context, roomType: String?) {
        appContext = context.applicationContext
        val others = opponents.filter { it != clientId }

        val roomSource: Single<RoomDbo> = when {
            !roomId.isNullOrEmpty() -> findRoom(clientId, roomId)
            others.isNotEmpty() -> dialogInteractor.createRoom(others, roomType ?: RoomType.PRIVATE, roomName)
            else -> Single.error(IllegalArgumentException("Neither a room id nor opponents were given"))
        }

        // The mapper looks contacts up blocking, so it runs on io too.
        connect(roomSource
                .map { RoomToRoomViewModelMapper.map(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    L.d(TAG, "Room ready: ${it.roomId}")
                    room = it
                    viewState.onRoomInit(it)
                }, {
                    L.e(TAG, "Failed to init room: ${it.message}")
                    viewState.onRoomInitFail()
                }))
    }

    /**
     * A room missing from the local database (e.g. opened from a notification before the list was
     * loaded) is searched again after the rooms are synced from the server.
     */
    private fun findRoom(clientId: String, roomId: String): Single<RoomDbo> {
        return roomRepository.getById(roomId)
                .onErrorResumeNext {
                    L.i(TAG, "Room $roomId is not stored, loading rooms")
                    dialogInteractor.loadRooms(clientId).flatMap { roomRepository.getById(roomId) }
                }
    }

    /**
     * Keeps the chat socket up while the room is on screen.
     */
    fun onStart() {
        appContext?.let {
            chatServiceStartId = ChatService.start(it)
        }
    }

    fun onStop() {
        val context = appContext ?: return
        chatServiceStartId?.let { ChatService.stop(context, it) }
        chatServiceStartId = null
    }

    /**
     * Only private rooms can be called: the opponent's phone goes to the app's call handler.
     */
    fun makeCall() {
        val callListener = Config.instance.callListener
        val opponentId = getOpponentId()
        if (callListener == null || opponentId == null) {
            viewState.errorWhileDialing()
            return
        }
        connect(findOpponent(opponentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    callListener.makeCall(it.phone)
                }, {
                    L.e(TAG, "No contact to call: ${it.message}")
                    viewState.errorWhileDialing()
                }))
    }

    /**
     * A group room opens the group profile; a private room the opponent's profile, with the last
     * seen status when it is known.
     */
    fun openOpponentProfile(context: Context, userLastOnline: UserLastOnline?) {
        val current = room ?: return
        if (current.type == RoomType.GROUP) {
            context.startActivity(GroupProfileActivity.createIntent(context, current))
            return
        }
        val opponentId = getOpponentId()
        if (opponentId == null) {
            viewState.onRequestError(IllegalStateException("Room ${current.roomId} has no opponent"))
            return
        }
        // The screen may be gone by the time the contact arrives.
        val contextRef = WeakReference(context)
        connect(findOpponent(opponentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ contact ->
                    contextRef.get()?.let { ProfileActivity.launch(it, contact, userLastOnline) }
                }, {
                    L.e(TAG, "Failed to resolve opponent: ${it.message}")
                    if (it is IOException) viewState.onNetworkError(it) else viewState.onRequestError(it)
                }))
    }

    private fun getOpponentId(): String? =
            room?.takeIf { it.type == RoomType.PRIVATE }?.users?.firstOrNull()

    /**
     * The stored contact first, the server otherwise; the result is kept for later calls.
     */
    private fun findOpponent(opponentId: String): Single<LocalContactDbo> {
        opponentContact?.takeIf { it.clientId == opponentId }?.let { return Single.just(it) }
        return contactsRepository.find(opponentId)
                .onErrorResumeNext { contactUtils.resolveContact(opponentId, true) }
                .doOnSuccess { opponentContact = it }
    }
}
