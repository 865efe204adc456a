/*
 * Drives the chat screen for one room. It shows stored messages with date headers, fetches newer
 * ones, and sends text, stickers, locations, media, voice notes and forwarded messages. It also
 * opens or plays attachments. init must run first: it stores the context and room that nearly
 * every other method reads, binds ChatService and starts loading history. Once the service
 * connects, its socket event flow is collected on an IO coroutine, and each event goes through
 * handleSocketEvent to the main thread. Rx subscriptions are registered through connect, and
 * onDestroy unbinds the service and cancels the coroutine scope.
 */
package com.melrodor.chats.chat.mvp

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.zaldavio.kutility.base.BasePresenter
import com.zaldavio.kutility.log.L
import com.arellomobile.mvp.InjectViewState
import com.google.android.gms.maps.model.LatLng
import com.krishna.fileloader.FileLoader
import com.krishna.fileloader.listener.FileRequestListener
import com.krishna.fileloader.pojo.FileResponse
import com.krishna.fileloader.request.FileLoadRequest
import com.melrodor.audio.VSAudioManager
import com.melrodor.base.Config
import com.melrodor.chat.R
import com.melrodor.chats.chat.adapters.viewholders.ChatMessageViewHolder
import com.melrodor.chats.chat.attachments.VideoViewActivity
import com.melrodor.chats.chat.model.ChatMessageViewModel
import com.melrodor.chats.gallery.ImageFile
import com.melrodor.chats.gallery.ImageSlideActivity
import com.melrodor.chats.gallery.Images
import com.melrodor.chats.rooms.mvp.DialogInteractor
import com.melrodor.chats.rooms.mvp.RoomViewModel
import com.melrodor.chats.rooms.mvp.models.MessageDeletedEvent
import com.melrodor.chats.rooms.mvp.models.MessageStatus
import com.melrodor.chats.rooms.mvp.models.MessageStatusEvent
import com.melrodor.chats.rooms.mvp.models.NewMessageEvent
import com.melrodor.chats.rooms.mvp.models.SendStartTypingEvent
import com.melrodor.chats.rooms.mvp.models.SendStopTypingEvent
import com.melrodor.chats.rooms.mvp.models.SocketEvents
import com.melrodor.chats.rooms.mvp.models.UserOffline
import com.melrodor.chats.rooms.mvp.models.UserOnline
import com.melrodor.chats.rooms.mvp.models.UserStartTypingEvent
import com.melrodor.chats.rooms.mvp.models.UserStopTypingEvent
import com.melrodor.chats.socket.ChatService
import com.melrodor.contacts.ContactUtils
import com.melrodor.db.RoomType
import com.melrodor.db.contacts.LocalContactDbo
import com.melrodor.db.messages.ChatMessageDbo
import com.melrodor.network.ChatApiClient
import com.melrodor.network.response.UserLastOnline
import com.melrodor.network.response.UserLastOnlineResponse
import com.melrodor.repository.ContactsRepository
import com.melrodor.repository.MessageRepository
import com.melrodor.repository.RoomRepository
import com.melrodor.utils.TimeUtils
import com.melrodor.utils.toDate
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedList
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * The view state is supplied through InjectViewState, and every view update here goes through
 * viewState rather than a direct view reference.
 */
@InjectViewState
class MessageListPresenter @Inject constructor(private val chatInteractor: ChatInteractor,
                                               private val messageRepository: MessageRepository,
                                               private val roomRepository: RoomRepository,
                                               private val contactUtils: ContactUtils,
                                               private val contactsRepository: ContactsRepository,
                                               private val dialogInteractor: DialogInteractor) : BasePresenter<MessageListView>() {
    /**
     * Held weakly so the presenter does not keep a screen alive. Each use goes through get() and
     * skips its work when that returns null. Being lateinit, it must be set by init before
     * onDestroy or any sender reads it.
     */
    private lateinit var context: WeakReference<Context>
    /**
     * Set only by init. onStart reads it to decide whether loadHistory may read room.
     */
    private var isInited = false
    /**
     * Non-null only while the bound service is connected. Callers use ?., so typing, deletion and
     * the socket flow do nothing while it is unbound.
     */
    var chatService: ChatService? = null
    private lateinit var room: RoomViewModel
    private var userOnlineStatus: UserLastOnline? = null
    private var opponentContact: LocalContactDbo? = null
    /**
     * Stops loadHistory from starting a second request while one is running. Both the success and
     * the error handler clear it.
     */
    private var loadInProgress = false
    /**
     * stopRecording reads this path together with recordStartTime. Both change only when
     * VSAudioManager.record succeeds.
     */
    private var lastVoiceMessageFileName: String? = null
    private var recordStartTime = 0L
    /**
     * Scope for the socket collection and for the per-event main-thread coroutines. Cancelling it
     * in onDestroy ends both.
     */
    internal val serviceScope = CoroutineScope(Dispatchers.IO)
    private val chatServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            chatService = null
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The cast targets a nullable type, so a null binder gives a null service instead of
            // throwing.
            chatService = (service as ChatService.LocalBinder?)?.service

            // collect suspends for as long as the flow keeps emitting, so this coroutine runs
            // until serviceScope is cancelled. If chatService is null, nothing is collected.
            serviceScope.launch {
                chatService?.socketEventsFlow?.collect { event ->
                    handleSocketEvent(event)
                }
            }
        }
    }

    companion object {
        val TAG: String = MessageListPresenter::class.java.simpleName
    }

    /**
     * Events arrive on the IO collector, so each one starts its own coroutine on Dispatchers.Main
     * before touching the view. The typing, presence and new-message helpers check the room (or
     * user) themselves. Event types not listed here are ignored.
     */
    internal fun handleSocketEvent(event: SocketEvents) {
        serviceScope.launch(Dispatchers.Main) {
            when (event) {
                is UserStartTypingEvent -> {
                    startTyping(event.room_id, event.user_id)
                }
                is UserStopTypingEvent -> {
                    stopTyping(event.room_id, event.user_id)
                }
                is UserOnline -> {
                    eventOnJoined(event.user)
                }
                is UserOffline -> {
                    eventOnLeft(event)
                }
                is MessageDeletedEvent -> {
                    viewState.onMessageDeleted(event.model)
                }
                is NewMessageEvent -> {
                    getMessage(event.msg)
                }
                is MessageStatusEvent -> {
                    viewState.setMessageStatus(event.message.id, event.message.status)
                }
                else -> {}
            }
        }
    }

    /**
     * The service is unbound before the scope is cancelled. If the context has already been
     * released, unbindService is skipped.
     */
    override fun onDestroy() {
        context.get()?.unbindService(chatServiceConnection)
        serviceScope.cancel()
        super.onDestroy()
    }

    /**
     * The order matters: context and room are assigned before bindService and setMessages, which
     * need them. Stored messages are shown first, then newer ones are requested from the newest
     * stored time, and the unread counter is cleared in the background. Private rooms then set up
     * presence for the first user. Other room types get the group layout, with a fallback title.
     */
    fun init(room: RoomViewModel, context: Context) {

        L.d(TAG, "init messages for room: ${room.roomName}")

        this.context = WeakReference(context)
        this.room = room
        isInited = true
        // Without BIND_AUTO_CREATE, this binding does not create the service. It connects only if
        // the service is already running, and BIND_ADJUST_WITH_ACTIVITY ties the service's
        // importance to the bound activity.
        context.bindService(Intent(context, ChatService::class.java), chatServiceConnection, Context.BIND_ADJUST_WITH_ACTIVITY)
        setMessages()
        loadHistory(room.roomId, getLastMessageTime(room.roomId))
        connect(roomRepository.clearUnread(room.roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({
                    L.d(TAG, "Cleared unread for room: ${it.id}")
                }, {
                    L.e(TAG, "Failed to clear unread count. ${it.message}")
                }))

        if (room.type == RoomType.PRIVATE) {
            initPrivateRoom()
        } else {
            initGroupRoom(room.roomName ?: getDefaultName())
        }
    }

    /**
     * Blocks the caller until the repository answers and returns the modifiedAt of the most
     * recently updated stored message. If the repository signals an error, blockingGet rethrows it
     * here.
     */
    private fun getLastMessageTime(roomId: String): Long {
        return messageRepository.getLastUpdatedMessage(roomId)
                .map { it.modifiedAt }
                .blockingGet()
    }

    /**
     * Refreshes the stored list each time the screen starts, then asks for newer messages. If
     * init's request is still running, loadHistory returns at once.
     */
    fun onStart() {
        setMessages()
        if (isInited) {
            loadHistory(room.roomId, getLastMessageTime(room.roomId))
        }
    }

    /**
     * With no bound service, neither the start nor the stop signal is sent.
     */
    fun sendTyping(isTyping: Boolean) {
        if (isTyping) {
            chatService?.sendTyping(SendStartTypingEvent(room.roomId))
        } else {
            chatService?.sendStopTyping(SendStopTypingEvent(room.roomId))
        }
    }

    /**
     * Runs on a plain thread because createRoom is awaited with blockingGet. A clientId replaces
     * roomId with a newly created private room. With neither value, or when the room cannot be
     * created, nothing is forwarded and forwardingComplete receives null, on the main thread.
     */
    fun forwardMessagesToClient(messages: List<ChatMessageViewModel>, clientId: String? = null, roomId: String? = null) {
        viewState.showProgress()
        Thread {
            var room: String? = roomId
            clientId?.also {
                room = try {
                    dialogInteractor.createRoom(it, RoomType.PRIVATE, null).blockingGet().id
                } catch (e: Exception) {
                    null
                }
            }

            room?.also {
                messages.forEach {
                    forwardMessage(it, room!!)
                }

                L.i(TAG, "Forwarded!")
            } ?: kotlin.run {
                L.e(TAG, "Room is null!")
            }

            // forwardMessage only subscribes each send on Schedulers.io and returns.
            // forwardingComplete therefore reports the target room, not that the forwarded
            // messages were delivered.
            AndroidSchedulers.mainThread().scheduleDirect {
                viewState.hideProgress()
                viewState.forwardingComplete(room)
            }
        }.start()
    }

    /**
     * Forwards into the open room. The two-argument overload below targets any room id and is the
     * one forwardMessagesToClient uses.
     */
    fun forwardMessage(message: ChatMessageViewModel) {
        sendMessage(chatInteractor.forwardMessage(message, room.roomId).toObservable())
    }

    fun forwardMessage(message: ChatMessageViewModel, roomId: String) {
        sendMessage(chatInteractor.forwardMessage(message, roomId).toObservable())
    }

    fun sendTextMessage(message: String, parentMessage: ChatMessageViewModel? = null) {
        sendMessage(chatInteractor.sendTextMessage(message, room.roomId, parentMessage).toObservable())
    }

    fun sendSticker(stickerId: String) {
        sendMessage(chatInteractor.sendSticker(stickerId, room.roomId).toObservable())
    }

    fun sendLocation(latitude: Double, longitude: Double) {
        sendMessage(chatInteractor.sendLocation(LatLng(latitude, longitude), room.roomId).toObservable())
    }

    /**
     * Unlike the other senders, the interactor already returns an Observable here, so every item
     * it emits reaches messageSent.
     */
    fun sendImages(files: List<Uri>) {
        sendMessage(chatInteractor.sendImages(files, "", room.roomId))
    }

    /**
     * If the context has been released, the video is not sent and nothing is reported to the view.
     */
    fun sendVideo(file: Uri) {
        context.get()?.apply {
            sendMessage(chatInteractor.sendVideo(this, file, room.roomId).toObservable())
        }
    }

    fun sendFile(file: File) {
        context.get()?.apply {
            sendMessage(chatInteractor.sendFile(this, file, room.roomId).toObservable())
        }
    }

    /**
     * Used only by startRecording to stamp voice file names. SimpleDateFormat instances are not
     * thread-safe.
     */
    private val audioSDF = SimpleDateFormat("ddMMyyyy_HHmmss.sss")

    private fun sendAudio(file: File) {
        sendMessage(chatInteractor.sendAudio(file, room.roomId).toObservable())
    }

    /**
     * Shared send path for every sender: the provider runs on IO, and each emitted message reaches
     * messageSent on the main thread. Failures are only logged, so the view gets no error
     * callback.
     */
    private fun sendMessage(messageProvider: Observable<ChatMessageViewModel>) {
        connect(messageProvider
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.messageSent(it)
                }, {
                    L.e(TAG, "Failed to send message: ${it.message}")
                }))
    }

    /**
     * Messages for other rooms are dropped. A message for the open room is marked read, then
     * wrapped with Config.instance.clientId before the view receives it.
     */
    private fun getMessage(message: ChatMessageDbo) {
        if (message.roomId == room.roomId) {
            chatInteractor.markRead(message)
            val msg = ChatMessageViewModel(message, Config.instance.clientId)
            viewState.messageReceived(msg)
        } else {
            return
        }
    }

    /**
     * Passes tsFrom + 10 to getNewMessages; for example, a stored time of 1000 requests from 1010.
     * On success, the batch goes to the view, the newest stored time is read again, and the server
     * is told the room is read up to it. That status call's result and errors are discarded. The
     * flag is cleared in both branches so a later onStart can load again.
     */
    private fun loadHistory(roomId: String, tsFrom: Long) {
        if (loadInProgress) {
            return
        }
        loadInProgress = true
        connect(chatInteractor.getNewMessages(roomId, tsFrom + 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.addMessages(it)
                    val lastMessageTime = getLastMessageTime(roomId)
                    ChatApiClient.setRoomMessagesStatus(roomId, MessageStatus.STATUS_READ, lastMessageTime).subscribe({}, {})
                    loadInProgress = false
                }, {
                    it.printStackTrace()
                    loadInProgress = false
                    L.e(TAG, "Couldn't load history. ${it.message}")
                }))
    }

    fun reply(model: ChatMessageViewModel) {

    }

    /**
     * Walks the list in order and records a header whenever the formatted day of createdAd differs
     * from the last one, using that message's index as position. For example, days A, A, B at
     * indices 0, 1, 2 give headers at 0 and 2. The first insert yields [H, A, A, B], and the
     * second lands at 2 + 1 = 3, yielding [H, A, A, H, B]. The input list itself is mutated and
     * returned.
     */
    private fun insertDateHeaders(messages: MutableList<ChatMessageViewModel>): List<ChatMessageViewModel> {
        var lastHeader = ""
        if (messages.size > 0)
        {
            val headers: MutableList<ChatMessageViewModel> = LinkedList()
            messages.indices
                    .forEach {
                        val dateString = TimeUtils.formatDayForChatHeaders(messages[it].createdAd)
                        if (dateString != lastHeader) {
                            val header = ChatMessageViewModel.createHeader(dateString)
                            header.position = it
                            headers.add(header)
                            lastHeader = dateString
                        }
                    }

            // each header goes past the headers inserted before it
            headers.forEachIndexed { inserted, it ->
                messages.add(it.position + inserted, it)
            }
        }
        return messages
    }

    /**
     * Replaces the view's whole history with the stored messages plus date headers. It reads room,
     * so init must have run. Errors are only logged.
     */
    private fun setMessages() {
        connect(chatInteractor.getMessagesForRoom(room.roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.initHistory(insertDateHeaders(it.toMutableList()))
                }, {
                    L.e(TAG, it.message)
                }))
    }

    /**
     * Builds the gallery from every attachment of the room's image messages, in the order
     * returned, then opens it at the first attachment whose url equals url. indexOfFirst gives -1
     * when nothing matches, and that -1 is passed on as the start index.
     */
    fun imageClick(context: Context, url: String) {
        connect(chatInteractor.getImageMessages(room.roomId)
                .map {
                    it.flatMap { it.attachments ?: emptyList() }
                }
                .map {
                    it.map { ImageFile(it.url, it.thumbnail) }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val i = it.indexOfFirst { it.image == url }
                    context.startActivity(ImageSlideActivity.getIntent(context, Images(it), i))
                }, {
                    L.e(TAG, it.message)
                }))
    }

    fun videoClick(context: Context, url: String) {
        context.startActivity(VideoViewActivity.createIntent(context, url))
    }

    fun locationClick(context: Context, location: String) {
        // In this geo URI, 0,0 with a q parameter asks the maps app to search the query at zoom
        // 14. The location text is used as given, and the room name in parentheses serves as the
        // label.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?z=14&q=$location(${room.roomName})"))
        // The intent is restricted to a single maps app package, so no other handler is offered.
        intent.setPackage("com.google.android.apps.maps")
        context.startActivity(intent)
    }

    /**
     * The file name is voice_ followed by the formatted current time. On success, the path
     * returned by record and the start time are stored. On failure, both keep their previous
     * values and the error is only logged.
     */
    fun startRecording() {
        val currentTime = audioSDF.format(Calendar.getInstance().toDate())
        val fileName = "voice_$currentTime"
        try {
            lastVoiceMessageFileName = VSAudioManager.record(fileName)
            recordStartTime = Calendar.getInstance().timeInMillis
        } catch (e: Exception) {
            e.printStackTrace()
            L.e(TAG, e.message)
        }
    }

    /**
     * Recordings of 500 ms or less are discarded. For example, stopping 400 ms after the start
     * sends nothing, while stopping after 600 ms sends the file at lastVoiceMessageFileName.
     */
    fun stopRecording() {
        VSAudioManager.stopRecording()
        val diff = Calendar.getInstance().timeInMillis - recordStartTime
        if (diff > 500) {
            lastVoiceMessageFileName?.apply {
                sendAudio(File(this))
            }
        }
    }

    /**
     * Stops the recorder without sending. Nothing here deletes the recorded file.
     */
    fun cancelRecording() {
        VSAudioManager.stopRecording()
    }

    /**
     * Downloads url into the internal chatfiles directory via FileLoader. The loaded file is then
     * opened with a viewer chosen from the extension of its local path.
     */
    fun fileClick(context: Context, url: String) {
        FileLoader.with(context)
                .load(url)
                .fromDirectory("chatfiles", FileLoader.DIR_INTERNAL)
                .asFile(object : FileRequestListener<File> {
                    override fun onLoad(request: FileLoadRequest, response: FileResponse<File>) {
                        val loadedFile = response.body
                        showFile(context, loadedFile, fileExt(loadedFile.absolutePath))
                    }

                    override fun onError(request: FileLoadRequest, t: Throwable) {
                    }
                })
    }

    private fun showFile(context: Context, file: File, filetype: String?) {
        val mime = MimeTypeMap.getSingleton()
        val intent = Intent(Intent.ACTION_VIEW)
        val mimetype = mime.getMimeTypeFromExtension(filetype)

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val fileuri = FileProvider.getUriForFile(context, context.packageName + ".file_provider", file)
            intent.setDataAndType(fileuri, mimetype)
        } else {
            val fileuri = Uri.fromFile(file)
            intent.setDataAndType(fileuri, mimetype)
        }

        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            L.e(TAG, "No handler for this type of file.")
        }
    }

    /**
     * Drops any query string, takes the text after the last dot, cuts it at the first % or /, and
     * lowercases it. For example, Report.PDF?x=1 gives pdf, and a/v1.2/file gives 2 because
     * everything from the slash is cut. A path with no dot gives null.
     */
    private fun fileExt(url: String): String? {
        var url = url
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"))
        }
        if (url.lastIndexOf(".") == -1) {
            return null
        } else {
            var ext = url.substring(url.lastIndexOf(".") + 1)
            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"))
            }
            if (ext.indexOf("/") > -1) {
                ext = ext.substring(0, ext.indexOf("/"))
            }
            return ext.toLowerCase()

        }
    }

    /**
     * Works as a toggle on the shared player. If anything is playing, it is stopped and this
     * holder shows stopped, so a second tap is needed to start this message.
     */
    fun audioClick(url: String, viewHolder: ChatMessageViewHolder) {
        if (VSAudioManager.isPlaying()) {
            stopPlaying()
            viewHolder.stopPlaying()
        } else {
            play(url, viewHolder)
        }
    }

    /**
     * Empty urls are logged and ignored. A url containing one particular media host has that host
     * replaced with the server_host string resource, or with a fixed fallback if the context is
     * gone. Other urls play as given. The player callbacks drive the holder's playing state, and
     * progress ticks are ignored.
     */
    private fun play(url: String, viewHolder: ChatMessageViewHolder) {
        if (url.isEmpty()) {
            L.e(TAG, "Invalid url for playing audio: $url")
            return
        }
        val fixedUrl = if (url.contains("cdn.media-host.example")) {
            url.replace("http://cdn.media-host.example", "http://" + (context.get()?.getString(R.string.server_host) ?: "127.0.0.1"))
        } else {
            url
        }
        VSAudioManager.playFromNet(fixedUrl, object: VSAudioManager.AudioPlayingCallback {
                override fun onStart(totalDuration: Int) {
                    viewHolder.startPlaying()
                }

                override fun onStop() {
                    viewHolder.stopPlaying()
                }

                override fun onTick(totalDuration: Int, passedDuration: Long) {}
            })
    }

    private fun stopPlaying() {
        VSAudioManager.stopPlaying()
    }

    /**
     * For each id, the socket deletion is sent first (skipped when the service is unbound), then
     * the local deletion runs through the interactor with the same all flag. Both run on the IO
     * thread. Each result is logged, and an error ends the chain.
     */
    fun deleteMessages(messageIds: List<String>, all: Boolean) {
        connect(Observable.fromIterable(messageIds)
                .doOnNext {
                    chatService?.deleteMessage(it, all)
                }
                .flatMap {
                    chatInteractor.deleteMessage(it, all).toObservable()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    L.d(TAG, "Deleted: $it rows")
                }, {
                    L.e(TAG, "Fail to delete. ${it.message}")
                }))
    }

    /**
     * Reacts only in private rooms, and only to the first entry of room.users, which
     * initPrivateRoom treats as the opponent. The cached status is updated so onProfileClicked
     * passes the current online flag.
     */
    private fun eventOnJoined(userId: String) {
        if (room.type == RoomType.PRIVATE && userId == room.users?.firstOrNull()) {
            userOnlineStatus?.isOnline = true
            viewState.setOnline()
        }
    }

    /**
     * Same checks as eventOnJoined, for a user going offline.
     */
    private fun eventOnLeft(leftModel: UserOffline) {
        if (room.type == RoomType.PRIVATE && leftModel.user == room.users?.get(0)) {
            userOnlineStatus?.isOnline = false;
            viewState.setOffline()
        }
    }

    /**
     * Only the room id and the room type decide the outcome. Group rooms get no typing indicator.
     */
    private fun startTyping(pRoomId: String, pUserId: String) {
        if (pRoomId == room.roomId) {
            if (room.type == RoomType.PRIVATE) {
                viewState.isAuthorTyping(true)
                return
            }
        }
    }

    private fun stopTyping(pRoomId: String, pUserId: String) {
        if (pRoomId == room.roomId) {
            if (room.type == RoomType.PRIVATE) {
                viewState.isAuthorTyping(false)
                return
            }
        }
    }

    /**
     * Errors become an empty response, and a missing result becomes a default UserLastOnline, so
     * network failures do not fail the Single. The value is cached in userOnlineStatus for
     * presence events and the profile screen.
     */
    private fun getLastOnline(user_id: String): Single<UserLastOnline> =
            ChatApiClient.getLastOnline(user_id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn { UserLastOnlineResponse() }
                    .map { it.result ?: UserLastOnline() }
                    .doOnSuccess { this.userOnlineStatus = it }

    /**
     * An online user shows online. An offline user with lastJoinTimeStamp below 1000 shows plain
     * offline; otherwise, the view gets the TimeUtils.formatLastSeen text. A null id does nothing.
     */
    private fun setOpponentsPresence(opponentId: String?) {
        opponentId?.let {
            connect(getLastOnline(opponentId)
                    .subscribe { it ->
                        if (it.isOnline) {
                            viewState.setOnline()
                        } else if (!it.isOnline) {
                            if (it.lastJoinTimeStamp < 1000) {
                                viewState.setOffline()
                            } else {
                                viewState.setUserStatus(TimeUtils.formatLastSeen(it.lastJoinTimeStamp))
                            }
                        }
                    })
        }
    }

    /**
     * Maps each user id to its contact name via findBlocking, falling back to the id itself, and
     * joins them with commas. For example, ids u1 and u2, where only u1 has a contact named A,
     * give "A, u2". A null user list gives an empty string.
     */
    private fun getGroupRoomUsers(): String {
        return room.users?.let {
            it
                    .map { contactsRepository.findBlocking(it)?.name ?: it }
                    .joinToString(", ")
        } ?: ""
    }

    /**
     * Treats the first entry of room.users as the opponent. It fetches the opponent's presence,
     * sets the title (falling back to the unknown-user string) and stores the resolved contact in
     * opponentContact. An empty user list only logs an error.
     */
    private fun initPrivateRoom() {
        L.d(RoomPresenter.TAG, "init private room")
        if (room.users.isNullOrEmpty()) {
            L.e(TAG, "NO USERS!")
        } else {
            room.users?.get(0)?.let { opponentId ->
                setOpponentsPresence(opponentId)
                viewState.setRoomName(room.roomName ?: getDefaultName());

                if (room.type == RoomType.PRIVATE) {
                    connect(contactUtils.resolveContact(opponentId, true)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ contact ->
                                opponentContact = contact;
                            },
                                    { t -> L.e(RoomPresenter.TAG, "Failed to resolve contact. ${t.message}") }));
                }
            }
        }
    }

    /**
     * Writes the chosen name back into room.roomName so later reads see the fallback too. The
     * title and group icon are set before the member names arrive.
     */
    private fun initGroupRoom(pRoomName: String) {
        L.d(RoomPresenter.TAG, "init group room")
        room.roomName = pRoomName
        viewState.setRoomName(pRoomName)
        viewState.loadRoomImage(R.drawable.ic_create_group)
        // getGroupRoomUsers does blocking contact lookups, so it runs on its own thread; the view
        // is told on the main thread.
        Thread {
            val users = getGroupRoomUsers()
            AndroidSchedulers.mainThread().scheduleDirect { viewState.setGroupRoomLayout(users) }
        }.start()
    }

    /**
     * Uses the unknown-user string resource, or "-" when the context has been released.
     */
    private fun getDefaultName(): String = context.get()?.resources?.getString(R.string.user_unknown) ?: "-"

    /**
     * Passes the cached status, which stays null until getLastOnline has returned. Group rooms
     * never call it, so there it is always null.
     */
    fun onProfileClicked() {
        viewState.onOpenProfile(userOnlineStatus)
    }
}
