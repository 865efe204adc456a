/*
 * Runs the chat socket inside an Android service whose life is driven by start and stop intents
 * that carry a random start id, and only a stop with the latest id can end it. A stop is deferred
 * through a main-thread handler until runningTasks reaches zero. Incoming socket events are parsed
 * from JSON with Gson and written through the message and room repositories on Rx schedulers. The
 * results are offered to a conflated channel, exposed as socketEventsFlow, and some are also
 * posted on EventBus. Outgoing requests arrive as EventBus events on async threads and are emitted
 * over the socket, and acks update the stored message. After each connect the service joins with
 * the user token, then resends the pending sticky message and every stored unsent message.
 */
package com.melrodor.chats.socket

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import com.zaldavio.kutility.ext.alarmManager
import com.zaldavio.kutility.log.L
import com.google.gson.Gson
import com.melrodor.base.Config
import com.melrodor.chats.NetUtils
import com.melrodor.chats.rooms.mvp.models.ChatSocketConnected
import com.melrodor.chats.rooms.mvp.models.ChatSocketDisconnected
import com.melrodor.chats.rooms.mvp.models.DeleteMessageRequest
import com.melrodor.chats.rooms.mvp.models.JoinModel
import com.melrodor.chats.rooms.mvp.models.MarkMessagesAsReadByNowEvent
import com.melrodor.chats.rooms.mvp.models.MarkMessagesAsReadEvent
import com.melrodor.chats.rooms.mvp.models.MarkMessagesByTsRequest
import com.melrodor.chats.rooms.mvp.models.MarkMessagesRequest
import com.melrodor.chats.rooms.mvp.models.MessageDeleteRequestEvent
import com.melrodor.chats.rooms.mvp.models.MessageDeletedEvent
import com.melrodor.chats.rooms.mvp.models.MessageDeletedModel
import com.melrodor.chats.rooms.mvp.models.MessageStatus
import com.melrodor.chats.rooms.mvp.models.MessageStatusEvent
import com.melrodor.chats.rooms.mvp.models.NewMessageEvent
import com.melrodor.chats.rooms.mvp.models.RoomAttachedEvent
import com.melrodor.chats.rooms.mvp.models.RoomAttachedModel
import com.melrodor.chats.rooms.mvp.models.SendMessage
import com.melrodor.chats.rooms.mvp.models.SendMessageEvent
import com.melrodor.chats.rooms.mvp.models.SendMessageEventQueue
import com.melrodor.chats.rooms.mvp.models.SendStartTypingEvent
import com.melrodor.chats.rooms.mvp.models.SendStopTypingEvent
import com.melrodor.chats.rooms.mvp.models.SocketEvents
import com.melrodor.chats.rooms.mvp.models.UpdateRoomEvent
import com.melrodor.chats.rooms.mvp.models.UserJoinedEventModel
import com.melrodor.chats.rooms.mvp.models.UserLeftEventModel
import com.melrodor.chats.rooms.mvp.models.UserOffline
import com.melrodor.chats.rooms.mvp.models.UserOnline
import com.melrodor.chats.rooms.mvp.models.UserStartTypingEvent
import com.melrodor.chats.rooms.mvp.models.UserStopTypingEvent
import com.melrodor.db.ChatUser
import com.melrodor.db.RoomType
import com.melrodor.db.messages.ChatMessageDbo
import com.melrodor.db.rooms.RoomDbo
import com.melrodor.repository.MessageRepository
import com.melrodor.repository.RoomRepository
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.net.URISyntaxException
import java.util.LinkedList
import java.util.Queue
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filterNotNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.NoSubscriberEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.intentFor

/**
 * Bound and started service that owns the chat socket. It turns socket events into database
 * writes, EventBus posts and the flow socketEventsFlow, and it sends EventBus requests
 * back over the socket.
 */
class ChatService : Service() {
    companion object {
        const val TAG = "ChatService"
        const val EXTRA_SOCKET_DATA = "socket_data_extra"

        private const val EVENT_CREATE_ROOM = "chat__create_room"
        private const val EVENT_NEW_IMAGE = "chat__new_image"

        private const val ACTION_START_SERVICE = "socket_service::action::start_service"
        private const val ACTION_STOP_SERVICE = "socket_service::action::stop_service"

        private const val EXTRA_START_ID = "socket_service::extra::start_id"

        /**
         * All delays are in milliseconds: the halt check retries every 100 ms, the restart alarm
         * fires 2.5 s after now, and a queued send waits at most 30 s for its ack.
         */
        private const val DELAY_HALT: Long = 100
        private const val DELAY_PING: Long = 30000
        private const val DELAY_PONG: Long = 300000
        private const val DELAY_SCHEDULED_RESTART: Long = 2500
        private const val DELAY_ACK: Long = 30000

        private fun getStartIntent(context: Context, startId: String): Intent {
            return context.intentFor<ChatService>().apply {
                action = ACTION_START_SERVICE
                putExtra(EXTRA_START_ID, startId)
            }
        }

        /**
         * Each call makes a new random id and returns it. The caller must keep it and pass it to
         * stop, because onStartCommand ignores a stop whose id differs from the latest start.
         */
        fun start(context: Context): String {
            val startId = UUID.randomUUID().toString()
            context.startService(getStartIntent(context, startId))
            return startId
        }

        /**
         * The stop goes through startService as a command, not stopService, so onStartCommand can
         * compare ids and defer the halt.
         */
        fun stop(context: Context, startId: String) {
            val intent = context.intentFor<ChatService>().apply {
                action = ACTION_STOP_SERVICE
                putExtra(EXTRA_START_ID, startId)
            }

            context.startService(intent)
        }

        /**
         * Used when a start arrives while this instance is shutting down. The alarm sends the same
         * start intent again 2.5 s later and wakes the device. FLAG_CANCEL_CURRENT replaces an
         * earlier pending restart with the same request code, so only the latest one is kept.
         */
        private fun scheduleRestart(context: Context, currentStartId: String) {
            L.w(TAG, "Scheduling restart")
            val pi = PendingIntent.getService(
                context,
                1338,
                getStartIntent(context, currentStartId),
                PendingIntent.FLAG_CANCEL_CURRENT
            )

            val am = context.alarmManager
            am.set(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + DELAY_SCHEDULED_RESTART,
                pi
            )
        }
    }

    @Inject
    lateinit var messageRepository: MessageRepository

    @Inject
    lateinit var roomRepository: RoomRepository

    val GSON: Gson by lazy { Gson() }

    /**
     * Null until initSocket runs on the first start, or on a send when no socket exists. It is
     * public, so a bound client can reach the socket directly.
     */
    var mSocket: Socket? = null
    /**
     * Read once in onCreate. While it is null or empty, every start and stop command returns
     * early, so no socket is ever created.
     */
    private var clientId: String? = null
    private val mBinder: IBinder = LocalBinder()

    /**
     * In this class it only moves forward: IDLE to IN_PROGRESS on the first start, STOPPING when
     * the halt runnable stops the service, and DESTROYED in onDestroy.
     */
    private var state: SocketState =
        SocketState.IDLE
    /**
     * Seeded with a fresh random id, so a stop that arrives before any start command does not
     * match.
     */
    private var currentStartId: String = UUID.randomUUID().toString()
    /**
     * Read by the halt runnable. While it is above zero, stopping is retried every DELAY_HALT ms
     * instead of happening.
     */
    private val runningTasks: AtomicInteger = AtomicInteger(0)
    /**
     * Handler() binds to the looper of the thread that first touches it. Here that is
     * onStartCommand, which runs on the main thread.
     */
    private val handler: Handler by lazy { createHandler() }

    /**
     * Guarded by its own monitor in onSendMessageQueue. It holds messages waiting for the
     * one-at-a-time blocking send.
     */
    private val messageQueue: Queue<ChatMessageDbo> = LinkedList()

    private val serviceJob = Job()
    private val serviceScope = CoroutineScope(Dispatchers.IO + serviceJob)

    /**
     * Re-posts itself through scheduleDestroy until no tasks remain, so a pending stop polls every
     * 100 ms. onStartCommand removes it first, so every new command cancels a pending halt before
     * deciding again.
     */
    private val haltRunnable: Runnable = Runnable {
        val numOfTasks = runningTasks.get()
        if (numOfTasks == 0) {
            L.w(TAG, "Killing self... Goodbye, oh, cruel world!")
            state =
                SocketState.STOPPING
            stopSelf()
        } else {
            L.w(TAG, "Can't stop now. Number of remaining tasks: $numOfTasks")
            scheduleDestroy()
        }
    }

    private fun scheduleDestroy() {
        handler.postDelayed(haltRunnable, DELAY_HALT)
    }

    /**
     * Returned from onBind, so a client in the same process can call the public methods and
     * collect socketEventsFlow directly.
     */
    inner class LocalBinder : Binder() {
        val service: ChatService
            get() = this@ChatService
    }

    // Starts with null so the flow has a value before the first socket event; nulls are filtered out
    private val socketEventsChannel = ConflatedBroadcastChannel<SocketEvents?>(null)

    override fun onBind(intent: Intent?): IBinder {
        return mBinder
    }

    /**
     * Installs the OkHttp client both as the process-wide default and in this socket's options. The
     * socket connects to http://<server_host>:5000/ (default namespace); a bad address is rethrown
     * unchecked and ends the service.
     */
    private fun initSocket() {
        try {
            val httpClient = OkHttpClient.Builder()
                .addInterceptor(
                    Interceptor { chain -> chain.proceed(chain.request()) }
                ).build()

            IO.setDefaultOkHttpCallFactory(httpClient)
            IO.setDefaultOkHttpWebSocketFactory(httpClient)

            val opts = IO.Options().apply {
                callFactory = httpClient
                webSocketFactory = httpClient
            }

            mSocket = IO.socket(
                "http://${getString(com.melrodor.chat.R.string.server_host)}:5000/", opts
            )
        } catch (e: URISyntaxException) {
            throw RuntimeException(e)
        }

        // Each listener forwards only the first argument as text. With no arguments, Kotlin's
        // toString on null gives the text "null".
        mSocket?.apply {
            on("on_message") { args -> onMessage(args.firstOrNull().toString()) }
            on("attach_room") { args ->
                onRoomAttached(
                    args.firstOrNull().toString()
                )
            }
            on("on_typing") { args -> onTyping(args.firstOrNull().toString()) }
            on("stop_typing") { args -> onStopTyping(args.firstOrNull().toString()) }
            on("message_change") { args -> onMessageStatus(args.firstOrNull().toString()) }
            on("on_joined") { args -> onUserJoined(args.firstOrNull().toString()) }
            on("on_left") { args -> onUserLeft(args.firstOrNull().toString()) }
            on("delete_message") { args ->
                onMessageDeleted(
                    args.firstOrNull().toString()
                )
            }
        }

        // Connection listeners are registered before connect(), so the first connect event is not
        // missed.
        mSocket?.on(Socket.EVENT_CONNECT) { onConnect() }
        mSocket?.on(Socket.EVENT_DISCONNECT) { onDisconnect() }
        mSocket?.on(Socket.EVENT_CONNECT_ERROR, Emitter.Listener { args ->
            L.e(TAG, "Connect error: ${args.firstOrNull()}")
        })
        mSocket?.on(Socket.EVENT_CONNECT_TIMEOUT, Emitter.Listener {
            L.e(TAG, "Connect timeout")
        })
        mSocket?.connect()
    }

    private fun inject() {
        Config.instance.chatComponent.inject(this)
    }

    /**
     * Injection runs before EventBus registration, so the repositories are set before any
     * subscriber below can be called. The subscriptions last until onDestroy unregisters.
     */
    override fun onCreate() {
        inject()

        super.onCreate()
        L.d(TAG, "Chat service created")
        EventBus.getDefault().register(this)
        clientId = Config.instance.clientId
    }

    /**
     * Synchronized, so start and stop commands and the state changes they cause are handled one at
     * a time. Every path returns START_NOT_STICKY, so the system does not recreate the service on
     * its own. Restarts come only from start calls or the alarm.
     */
    @Synchronized
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        L.d(TAG, "onStartCommand")
        handler.removeCallbacks(haltRunnable)

        // Without an intent there is no action or start id to act on, so the service stops itself.
        if (intent == null) {
            stopSelf()
            return Service.START_NOT_STICKY
        }

        val startServiceId = intent.getStringExtra(EXTRA_START_ID)

        // With no client id the command is dropped, without stopping the service or changing the
        // state.
        if (clientId.isNullOrEmpty()) {
            return Service.START_NOT_STICKY
        }

        when (intent.action) {
            ACTION_STOP_SERVICE -> {
                L.w(TAG, "Stop action received: $startServiceId")
                // Example: start returns A, a second start returns B. Then stop(A) is only logged,
                // while stop(B) schedules the halt.
                if (currentStartId == startServiceId) {
                    // A stop in any other state, such as STOPPING or DESTROYED, is ignored.
                    when (state) {
                        SocketState.IN_PROGRESS, SocketState.IDLE -> {
                            scheduleDestroy()
                        }
                        else -> {
                        }
                    }
                } else {
                    L.w(TAG, "More recent request appeared: $currentStartId")
                }
            }
            ACTION_START_SERVICE -> {
                // The new id replaces the old one before the state check, so stops that carry an
                // earlier id no longer match.
                currentStartId = startServiceId
                L.w(TAG, "Start action received: $startServiceId")
                when (state) {
                    // This instance is going down and cannot reuse its socket. It sets the restart
                    // alarm with the same id and stops, and the alarm delivers the start again 2.5
                    // s later.
                    SocketState.DESTROYED, SocketState.STOPPING -> {
                        scheduleRestart(baseContext, currentStartId)
                        stopSelf()
                        return Service.START_NOT_STICKY
                    }
                    // Only the first start builds and connects the socket. Later starts while
                    // IN_PROGRESS take the else branch and just post ChatSocketConnected.
                    SocketState.IDLE -> {
                        state =
                            SocketState.IN_PROGRESS
                        initSocket()
                    }
                    else -> {
                        L.w(TAG, "Service already running")
                        EventBus.getDefault().post(ChatSocketConnected())
                    }
                }
            }
        }
        return Service.START_NOT_STICKY
    }

    /**
     * DESTROYED is set first, so any start handled after this takes the restart path.
     * Unregistering stops EventBus requests from reaching this instance.
     */
    override fun onDestroy() {
        state =
            SocketState.DESTROYED
        L.w(TAG, "Service was destroyed")
        handler.removeCallbacks(haltRunnable)
        mSocket?.disconnect()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Runs on the socket's event thread on every connect, including reconnects, so the join and
     * the resend of unsent messages repeat each time.
     */
    private fun onConnect() {
        L.d(TAG, "connected")
        onJoin()
        EventBus.getDefault().post(ChatSocketConnected())
    }

    private fun onDisconnect() {
        L.d(TAG, "disconnected")
        // Whatever is written until the socket is back stays unsent; a network starts the service again.
        NetUtils.subscribe(this)
        EventBus.getDefault().post(ChatSocketDisconnected())
    }

    /**
     * Only the status and id of the parsed payload are used. The stored row with that id gets the
     * new status and is written back, and the saved copy is offered to the channel. A payload that
     * fails to parse is printed and dropped.
     */
    private fun onMessageStatus(body: String) {
        L.d(TAG, "Got status: $body")
        val msgStatus: ChatMessageDbo = try {
            GSON.fromJson(body, ChatMessageDbo::class.java)
        } catch (t: Throwable) {
            t.printStackTrace()
            return
        }

        messageRepository.get(msgStatus.id)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { it.apply { status = msgStatus.status } }
            .flatMap { m -> messageRepository.insert(m) }
            .subscribe(
                { m -> socketEventsChannel.offer(MessageStatusEvent(m)) },
                { t -> t.printStackTrace() }
            )
    }

    /**
     * Sends the user token, or an empty one when none is set. The ack handler first sends the
     * sticky SendMessageEvent left waiting and removes it, then sends every stored unsent message.
     */
    private fun onJoin() {
        val joinStr = GSON.toJson(JoinModel(Config.instance.userToken.orEmpty()))

        L.i(TAG, "Join")

        mSocket?.emit(SocketAction.JOIN, joinStr, Ack { args ->
            L.d(TAG, "OnJoinAck: ${args.firstOrNull()?.toString()}")
            EventBus.getDefault().getStickyEvent(SendMessageEvent::class.java)?.also {
                sendMessage(it.message)
                EventBus.getDefault().removeStickyEvent(it)
            }
            sendUnsent()
        })
    }

    /**
     * sendMessage is called for each unsent row in order. collectInto only drains the stream so it
     * completes, and the collected value is discarded.
     */
    private fun sendUnsent() {
        L.i(TAG, "Sending unsent...")
        messageRepository
            .getUnsent()
            .toObservable()
            .flatMap { Observable.fromIterable(it) }
            .doOnNext { msg -> sendMessage(msg) }
            .collectInto(0) { _: Int, _: ChatMessageDbo -> }
            .observeOn(Schedulers.io())
            .subscribe(
                { },
                { t -> t.printStackTrace() }
            )
    }

    /**
     * Parse failures are caught and logged, and a null result offers nothing. Only the username
     * reaches the channel, as UserOnline.
     */
    private fun onUserJoined(event: String) {
        L.d(TAG, "User joined: $event")
        try {
            val joinEvent = GSON.fromJson(event, UserJoinedEventModel::class.java)
            joinEvent?.also { socketEventsChannel.offer(UserOnline(joinEvent.username)) }
        } catch (e: Exception) {
            L.e(TAG, "Cannot parse onJoin: $event")
        }
    }

    /**
     * Parse errors are not caught here. The deleted event is offered right after delete is called,
     * without waiting for its result.
     */
    private fun onMessageDeleted(event: String) {
        L.d(TAG, event)
        val deletedMessageData = GSON.fromJson(event, MessageDeletedModel::class.java)
        val id = deletedMessageData.message_id
        messageRepository.delete(id)
        socketEventsChannel.offer(MessageDeletedEvent(deletedMessageData))
    }

    /**
     * The raw event text itself is used as the username, and -1 fills the other field.
     */
    private fun onUserLeft(event: String) {
        L.d(TAG, "User left: $event")
        val leftEvent = UserLeftEventModel(-1, event)
        socketEventsChannel.offer(UserOffline(leftEvent.username))
    }

    /**
     * Marks the incoming message NEW, then zips the room's last-message update with the message
     * insert. The combiner runs only when both succeed and yields true. A failure in either goes
     * to the subscriber's error callback.
     */
    private fun addNewMessageToRoom(message: ChatMessageDbo): Single<Boolean> {
        message.status = MessageStatus.STATUS_NEW

        val roomSingle = roomRepository.updateLastMessage(message)
        val messageSingle = messageRepository.insert(message)

        return Single.zip(roomSingle, messageSingle,
            BiFunction<RoomDbo, ChatMessageDbo, Boolean> { room, msg ->
                L.d(TAG, "Message added to db: ${msg.id} - ${msg.message}")
                // Delivery is reported to the server only after both local writes succeed, so on
                // this path DELIVERED is sent only for stored messages.
                markAsDelivered(listOf(msg))
                true
            }
        )
    }

    /**
     * Both the channel and EventBus get a NewMessageEvent built from the parsed object, whose
     * status addNewMessageToRoom has already set to NEW.
     */
    private fun onMessage(event: String) {
        L.d(TAG, "Got new message $event")
        val message = GSON.fromJson(event, ChatMessageDbo::class.java)
        addNewMessageToRoom(message)
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .subscribe(
                { success ->
                    if (success) {
                        socketEventsChannel.offer(NewMessageEvent(message))
                        EventBus.getDefault().post(NewMessageEvent(message))
                    } else {
                        L.e(TAG, "Fail to add new message to db")
                    }
                },
                { t -> t.printStackTrace() }
            )
    }

    /**
     * Builds a local room from the payload. Each user entry becomes a ChatUser with the other five
     * fields empty. A missing user list becomes empty, a missing name becomes empty, and a missing
     * type becomes PRIVATE.
     */
    private fun onRoomAttached(eventString: String) {
        L.d(TAG, "RoomAttached: $eventString")
        val attachedModel = GSON.fromJson(
            eventString,
            RoomAttachedModel::class.java
        )

        val roomId = attachedModel.room_id
        val users = attachedModel.users?.map { ChatUser(it, "", "", "", "", "") } ?: emptyList()
        val owner = attachedModel.owner
        val roomName = attachedModel.room_name.orEmpty()
        val roomType = attachedModel.type ?: RoomType.PRIVATE

        val room = RoomDbo(
            roomId,
            null,
            users,
            owner,
            roomName,
            roomType,
            "",
            0
        )

        // The stored room returned by insert, not the parsed one, is offered to the channel and
        // posted on EventBus, both from the main thread.
        roomRepository.insert(room)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { createdRoom ->
                    socketEventsChannel.offer(RoomAttachedEvent(createdRoom))
                    EventBus.getDefault().post(RoomAttachedEvent(createdRoom))
                },
                { t -> t.printStackTrace() }
            )
    }

    /**
     * The parsed payload goes to both the channel and EventBus unchanged, and parse errors are not
     * caught. onStopTyping below works the same way.
     */
    private fun onTyping(eventString: String) {
        L.d(TAG, "Typing = $eventString")
        val typingEvent = GSON.fromJson(eventString, UserStartTypingEvent::class.java)
        socketEventsChannel.offer(typingEvent)
        EventBus.getDefault().post(typingEvent)
    }

    private fun onStopTyping(eventString: String) {
        L.d(TAG, "stopTyping = $eventString")
        val stopTypingEvent = GSON.fromJson(eventString, UserStopTypingEvent::class.java)
        socketEventsChannel.offer(stopTypingEvent)
        EventBus.getDefault().post(stopTypingEvent)
    }

    private fun sendMessage(message: ChatMessageDbo, callback: ((Boolean) -> Unit)? = null) {
        // Sending while disconnected connects the socket first (one still connecting is left to
        // finish); only a service without a socket builds one. The emit may still be queued by the
        // socket until the connection is up.
        if (mSocket?.connected() != true) {
            mSocket?.connect() ?: initSocket()
        }

        val msg = SendMessage(message)
        L.i(TAG, "Sending msg: ${GSON.toJson(msg)}")
        // The ack's first argument is the server receipt. If present, the stored row is updated as
        // sent and the callback gets true. If missing, the callback gets false and the row is left
        // unchanged. If no ack arrives, the callback never runs.
        mSocket?.emit(SocketAction.SEND_MESSAGE, GSON.toJson(msg), Ack { args ->
            args.firstOrNull()?.also { ack ->
                L.d(TAG, "Message sent ack: ${args.firstOrNull()}")
                handleMessageReceipt(message, ack.toString())
                callback?.invoke(true)
            } ?: run {
                callback?.invoke(false)
            }
        })
    }

    /**
     * Reloads the row by the original id instead of reusing the sent object, and marks it sent and
     * DELIVERED. From a non-empty receipt it copies only the server's createdAt and modifiedAt.
     * The status event is offered after saving and before the room's last message is updated.
     */
    private fun handleMessageReceipt(originalMessage: ChatMessageDbo, receipt: String) {
        messageRepository.get(originalMessage.id)
            .subscribeOn(Schedulers.io())
            .map {
                it.sent = true
                it.status = MessageStatus.STATUS_DELIVERED
                if (receipt.isNotEmpty()) {
                    val messageResponse = GSON.fromJson(receipt, ChatMessageDbo::class.java)
                    it.createdAt = messageResponse.createdAt
                    it.modifiedAt = messageResponse.modifiedAt
                }
                it
            }
            .flatMap { messageRepository.insert(it) }
            .doOnSuccess { m -> socketEventsChannel.offer(MessageStatusEvent(m)) }
            .flatMap { roomRepository.updateLastMessage(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { t -> t.printStackTrace() })
    }

    /**
     * An empty id returns before anything is emitted. No local row is changed here;
     * onMessageDeleted removes it when the server's delete_message event arrives.
     */
    fun deleteMessage(messageId: String, all: Boolean = false) {
        if (messageId.isEmpty()) return

        val request = DeleteMessageRequest(messageId, all)
        val jsonRequest = GSON.toJson(request)
        L.d(TAG, jsonRequest)
        mSocket?.emit(SocketAction.DELETE_MESSAGE, jsonRequest)
    }

    /**
     * Marks every message in the room READ locally, then asks the server to mark by timestamp with
     * a later cut-off. For example, ts 1000000 gives 1010000.
     */
    private fun markAsReadByTs(roomId: String, ts: Long) {
        messageRepository.setStatusForRoom(roomId, MessageStatus.STATUS_READ)
        val request = MarkMessagesByTsRequest(
            roomId,
            MessageStatus.STATUS_READ,
            ts + 10 * 1000 // shift 10 seconds up
        )

        val json = GSON.toJson(request)
        L.d(TAG, "MarkAsReadByTs: $json")
        mSocket?.emit(SocketAction.SET_MESSAGES_STATUS_BY_TS, json)
    }

    /**
     * Local statuses are set one by one before a single emit that carries all the ids, and the
     * local writes do not wait for the server. With no socket, only the local update happens. An
     * empty list still emits a request with no ids.
     */
    private fun markMessages(msgs: List<ChatMessageDbo>, status: String) {
        for (msg in msgs) {
            messageRepository.setStatus(msg.id, status)
        }
        val request = MarkMessagesRequest(
            status,
            msgs.map { it.id }
        )

        val json = GSON.toJson(request)
        L.d(TAG, "MarkAs $status: $json")
        mSocket?.emit(SocketAction.SET_MESSAGES_STATUS_BY_ID, json)
    }

    private fun markAsDelivered(msgs: List<ChatMessageDbo>) {
        markMessages(msgs, MessageStatus.STATUS_DELIVERED)
    }

    private fun markAsRead(msgs: List<ChatMessageDbo>) {
        markMessages(msgs, MessageStatus.STATUS_READ)
    }

    /**
     * The empty ack ignores any reply. When no socket exists, nothing is sent. sendStopTyping
     * below works the same way.
     */
    fun sendTyping(model: SendStartTypingEvent) {
        val json = GSON.toJson(model)
        L.d(TAG, "send is typing")

        mSocket?.emit(SocketAction.TYPING, json, Ack { })
    }

    fun sendStopTyping(model: SendStopTypingEvent) {
        val json = GSON.toJson(model)
        L.d(TAG, "send stopped typing")

        mSocket?.emit(SocketAction.STOP_TYPING, json, Ack { })
    }

    /**
     * request_id is written onto the posted event object itself before serialising, so the
     * poster's object is changed too.
     */
    private fun updateRoom(model: UpdateRoomEvent) {
        L.d(
            TAG,
            "updating room ${model.room_id}, set users to ${model.users.joinToString(
                transform = { it.toString() }
            )}"
        )
        model.request_id = "123"
        val json = GSON.toJson(model)

        mSocket?.emit(SocketAction.UPDATE_ROOM, json, Ack { })
    }

    /**
     * ASYNC runs each handler on an EventBus background thread, never on the poster's thread, so
     * the socket emits and blocking sends below stay off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onUpdateRoomEvent(event: UpdateRoomEvent) {
        L.d(TAG, "Got ebus event - updateRoom")

        updateRoom(event)
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onMarkAsReadEvent(event: MarkMessagesAsReadEvent) {
        L.d(TAG, "Got ebus event - markAsRead")

        markAsRead(event.message)
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onMarkMessagesAsReadByNowEvent(event: MarkMessagesAsReadByNowEvent) {
        L.d(TAG, "Got ebus event - markAsReadByTs. Time: ${event.time}")

        markAsReadByTs(event.roomId, event.time)
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onSendStartTyping(event: SendStartTypingEvent) {
        sendTyping(event)
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onSendStopTyping(event: SendStopTypingEvent) {
        sendStopTyping(event)
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onMessageDeleteRequest(event: MessageDeleteRequestEvent) {
        deleteMessage(event.messageId, event.all)
    }

    /**
     * The event may have been posted sticky. Removing it here stops onJoin from sending the same
     * message again after the next connect.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onSendMessage(event: SendMessageEvent) {
        sendMessage(event.message)
        EventBus.getDefault().removeStickyEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onSendMessageQueue(event: SendMessageEventQueue) = synchronized(messageQueue) {
        messageQueue.add(event.message)
        sendMessageQueue()
    }

    /**
     * Drained in arrival order, one handler at a time. Each send blocks until its ack callback
     * fires, success or not, or DELAY_ACK passes (the message then stays unsent), so queued
     * messages go out one at a time.
     */
    private fun sendMessageQueue() {
        while (messageQueue.isNotEmpty()) {
            messageQueue.poll()?.also { sendBlocking(it) }
        }
    }

    /**
     * Blocks this EventBus thread until sendMessageSuspend resumes or 30 s pass. On timeout the
     * result is null and the loop takes the next message.
     */
    private fun sendBlocking(msg: ChatMessageDbo) = runBlocking(Dispatchers.IO) {
        withTimeoutOrNull(DELAY_ACK) { sendMessageSuspend(msg) }
    }

    /**
     * Resumes on whichever ack arrives and ignores its success flag. A failed ack still lets the
     * queue move on.
     */
    suspend fun sendMessageSuspend(msg: ChatMessageDbo) = suspendCancellableCoroutine<Unit> { cont ->
        sendMessage(msg) { cont.resume(Unit) }
    }

    /**
     * Registered for NoSubscriberEvent, which EventBus posts when an event finds no subscriber.
     * The body does nothing with it.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onNoSubscribers(event: NoSubscriberEvent) {
    }

    /**
     * Each read builds a new flow on the conflated channel. A collector gets the latest event at
     * once and then later ones, but it can miss events that were replaced before it resumed. The
     * initial null is filtered out.
     */
    val socketEventsFlow: Flow<SocketEvents>
        get() = socketEventsChannel.asFlow().filterNotNull()

    private fun createHandler(): Handler {
        return Handler()
    }
}
