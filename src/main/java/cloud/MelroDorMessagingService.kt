/*
 * Receives Firebase Cloud Messaging pushes and token refreshes. A new token is stored in
 * preferences and, when a client auth id is present, sent to two backend APIs. Each incoming push
 * is routed by its "type" data field. Chat messages look up the sender contact on an IO thread and
 * post a chat notification. News and system pushes post a news notification, missed calls look up
 * a name and set a preference flag, and call pushes start SIP setup. The injected config supplies
 * the contact lookups, so it must be filled before any handler reads it.
 */
package cloud

import android.content.Context
import com.zaldavio.kutility.getHwID
import com.zaldavio.kutility.getIMEI
import com.zaldavio.kutility.log.L
import com.app.voipscan.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.melrodor.base.Config
import com.melrodor.chats.rooms.mvp.models.MessageStatus
import com.melrodor.db.contacts.LocalContactDbo
import com.melrodor.db.messages.ChatMessageDbo
import com.melrodor.network.ChatApiClient
import com.melrodor.network.fetchErrorIfOccured
import instruments.MelroDorApplication
import instruments.linphone.StartSipAndAuth
import io.reactivex.schedulers.Schedulers
import network.NetApiClient
import notifications.NotificationsUtils
import storage.DataStorageManager
import javax.inject.Inject

class MelroDorMessagingService : FirebaseMessagingService() {

    @Inject
    lateinit var config: Config

    private fun inject() {
        MelroDorApplication.applicationComponent.inject(this)
    }

    override fun onCreate() {
        // Fills the lateinit config that the missed-call and chat handlers read; without this,
        // reading it throws.
        inject()
        super.onCreate()
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        // The token is saved even when no auth id exists yet; only the server calls below need
        // one.
        DataStorageManager.getPreferenceStorage(applicationContext).savePushToken(token)

        val authId = DataStorageManager.getPreferenceStorage(applicationContext).clientAuthId

        // Both calls need a non-empty auth id and token, or nothing is sent. A failure in one call
        // is only logged and does not stop the other.
        if (authId.isNotEmpty() && token.isNotEmpty()) {
            L.e(TAG, "Push token refreshed")

            // The response goes through fetchErrorIfOccured in flatMap, so an error it raises
            // reaches the logging error callback.
            ChatApiClient.sendPush(token, authId)
                .flatMap { it.fetchErrorIfOccured() }
                .subscribe({}, { L.e(TAG, it.message) })

            NetApiClient.registerClientNotification(authId, token, getHwID(this), getIMEI(this))
                .subscribe({}, { L.e(TAG, it.message) })
        }
    }

    override fun onMessageReceived(msg: RemoteMessage) {
        super.onMessageReceived(msg)
        L.e(TAG, "Message received: $msg ")

        // A missing type gives null, which matches no constant and falls through to the
        // unknown-type log.
        val type = msg.data["type"]

        when (type) {
            /*
            * Use another type for message with non-text MIME type (audio, image, etc.)
            * to show proper notification text
            */
            TYPE_TEXT, TYPE_AUDIO, TYPE_IMAGE, TYPE_VIDEO -> handleIncomingMessage(msg, type)
            TYPE_NEWS_NOTIFICATION, TYPE_SYSTEM_NOTIFICATION -> handleNews(msg)
            TYPE_MISSED_CALL -> handleMissedCall(msg)
            TYPE_INCOMING_CALL -> handleIncomingCall(msg)
            else -> L.e(TAG, "Unknown message type: $type")
        }
    }

    private fun handleNews(remoteMsg: RemoteMessage) {
        // A missing title falls back to the app name and a missing body to an empty string, so a
        // news notification is always posted.
        val title = remoteMsg.data["title"] ?: "MelroDor"
        val msg = remoteMsg.data["message"] ?: ""
        NotificationsUtils.showNewsNotification(this, title, msg)
    }

    private fun handleMissedCall(remoteMsg: RemoteMessage) {
        // A missing user id becomes "-1". Unlike chat pushes, a missed call is still looked up
        // with that value.
        val userId = remoteMsg.data["user_id"] ?: "-1"

        config.contactUtils.resolveContactName(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ userName ->
                NotificationsUtils.showMissedCallNotification(this, userName)
            }, { error ->
                L.e(TAG,"Failed to handle missed call. ${error.message}")
            })

        // The flag is set right after subscribing, without waiting for the lookup, so it becomes
        // true even when the name lookup fails.
        DataStorageManager.getPreferenceStorage(this).missedCalls = true
    }

    private fun buildTextNotification(roomId: String?, text: String, contactDbo: LocalContactDbo) {
        // A null room id means no notification is shown.
        roomId?.apply {
            NotificationsUtils.showChatNotification(this@MelroDorMessagingService, contactDbo, text, this)
        }
    }

    private fun buildAttachmentNotification(roomId: String?, contactDbo: LocalContactDbo) {
        // Attachment pushes show a fixed resource string instead of the push body.
        val text = getString(R.string.notification_msg_attach)
        buildTextNotification(roomId, text, contactDbo)
    }

    private fun handleIncomingMessage(remoteMsg: RemoteMessage, type: String?) {
        val userId = remoteMsg.data["user_id"] ?: "-1"

        // Pushes with no user id are dropped before any contact lookup.
        if (userId == "-1")
            return

        val roomId = remoteMsg.data["room_id"]
        val text = remoteMsg.data["message"] ?: ""
        val messageId = remoteMsg.data["message_id"] ?: ""

        L.d(TAG, "Incoming message from userid: $userId")
        L.d(TAG, "roomId: $roomId")
        L.d(TAG, "text: $text")
        L.d(TAG, "messageId: $messageId")

        buildNotification(userId, text, roomId, type)
    }

    private fun buildNotification(
        userId: String,
        text: String,
        roomId: String?,
        type: String?) {
        // Both the lookup and the notification run on the IO scheduler. A lookup error is only
        // logged, and no notification appears. For example, type "image" for room "r1" shows the
        // attachment text, while "text" or any other type shows the push text.
        config.contactUtils.resolveContact(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ dbo ->

                L.e(TAG, "From: ${dbo.name} / ${dbo.phone}")

                when (type) {
                    TYPE_AUDIO, TYPE_IMAGE, TYPE_VIDEO -> buildAttachmentNotification(roomId, dbo)
                    TYPE_TEXT -> buildTextNotification(roomId, text, dbo)
                    else -> buildTextNotification(roomId, text, dbo)
                }

            }, { error ->
                L.e(TAG,"Failed to build notification. ${error.message}")
            })
    }

    private fun saveMessage(
        messageId: String,
        text: String,
        createdAt: Long,
        modifiedAt: Long,
        roomId: String,
        type: String,
        userId: String) {

        ChatMessageDbo(
            id = messageId,
            message = text,
            roomId = roomId,
            createdAt = createdAt,
            modifiedAt = modifiedAt,
            type = type,
            from = userId,
            status = MessageStatus.STATUS_NEW,
            sent = true,
            attachments = ArrayList())
    }

    /**
     * The registration flag is set before StartSipAndAuth is created, so it is already true when
     * SIP setup begins.
     */
    private fun handleIncomingCall(remoteMsg: RemoteMessage) {
        val phone = remoteMsg.data["phone"]
        val sipid = remoteMsg.data["username"]

        L.e(TAG, "new call")

        MelroDorApplication.shouldRegister = true

        StartSipAndAuth(applicationContext, true)
    }

    companion object {
        var shouldShowChatNotification = true
        /**
         * Unlike the other type strings, TYPE_CALL is public, so code outside this class can refer
         * to it.
         */
        const val TYPE_CALL = "call"
        private const val TYPE_AUDIO = "audio"
        private const val TYPE_IMAGE = "image"
        private const val TYPE_VIDEO = "video"
        private const val TYPE_TEXT = "text"
        private const val TYPE_MISSED_CALL = "missedCall"
        private const val TYPE_INCOMING_CALL = "1"
        private const val TYPE_NEWS_NOTIFICATION = "notification"
        private const val TYPE_SYSTEM_NOTIFICATION = "system_notification"
        private const val TAG = "GCM-Message"
    }
}
