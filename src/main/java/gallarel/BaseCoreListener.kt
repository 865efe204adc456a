package gallarel

import com.zaldavio.kutility.ext.log

import org.linphone.core.AuthInfo
import org.linphone.core.AuthMethod
import org.linphone.core.Call
import org.linphone.core.CallLog
import org.linphone.core.CallStats
import org.linphone.core.ChatMessage
import org.linphone.core.ChatRoom
import org.linphone.core.ConfiguringState
import org.linphone.core.Content
import org.linphone.core.Core
import org.linphone.core.CoreListener
import org.linphone.core.EcCalibratorStatus
import org.linphone.core.Event
import org.linphone.core.Friend
import org.linphone.core.FriendList
import org.linphone.core.GlobalState
import org.linphone.core.InfoMessage
import org.linphone.core.PresenceModel
import org.linphone.core.ProxyConfig
import org.linphone.core.PublishState
import org.linphone.core.RegistrationState
import org.linphone.core.SubscriptionState
import org.linphone.core.VersionUpdateCheckResult

/**
 * Every callback has an empty body here, so a subclass overrides only the events it handles and
 * ignores the rest. Overrides in an open class stay open, so each one can be replaced without
 * extra modifiers.
 */
open class BaseCoreListener : CoreListener {

    override fun onAuthenticationRequested(core: Core, authInfo: AuthInfo, method: AuthMethod) {}
    override fun onBuddyInfoUpdated(core: Core, friend: Friend) {}
    override fun onCallCreated(core: Core, call: Call) {}
    override fun onCallEncryptionChanged(core: Core, call: Call, enabled: Boolean, authenticationToken: String?) {}
    override fun onCallLogUpdated(core: Core, callLog: CallLog) {}
    /**
     * Parameters typed as non-null, like message here, get an entry check from Kotlin, so a null
     * passed in throws before the body runs; the String? ones accept null.
     */
    override fun onCallStateChanged(lc: Core, call: Call, state: Call.State, message: String) {}
    override fun onCallStatsUpdated(core: Core, call: Call, stats: CallStats) {}
    override fun onChatRoomRead(core: Core, chatRoom: ChatRoom) {}
    override fun onChatRoomStateChanged(core: Core, chatRoom: ChatRoom, state: ChatRoom.State) {}
    override fun onConfiguringStatus(core: Core, status: ConfiguringState, message: String?) {}
    override fun onDtmfReceived(core: Core, call: Call, dtmf: Int) {}
    override fun onEcCalibrationAudioInit(core: Core) {}
    override fun onEcCalibrationAudioUninit(core: Core) {}
    override fun onEcCalibrationResult(core: Core, status: EcCalibratorStatus, delayMs: Int) {}
    override fun onFriendListCreated(core: Core, list: FriendList) {}
    override fun onFriendListRemoved(core: Core, list: FriendList) {}
    override fun onGlobalStateChanged(core: Core, state: GlobalState, message: String) {}
    override fun onInfoReceived(core: Core, call: Call, infoMessage: InfoMessage) {}
    override fun onIsComposingReceived(core: Core, chatRoom: ChatRoom) {}
    override fun onLogCollectionUploadProgressIndication(core: Core, offset: Int, total: Int) {}
    override fun onLogCollectionUploadStateChanged(core: Core, state: Core.LogCollectionUploadState, info: String?) {}
    override fun onMessageReceived(core: Core, chatRoom: ChatRoom, message: ChatMessage) {}
    override fun onMessageReceivedUnableDecrypt(core: Core, chatRoom: ChatRoom, message: ChatMessage) {}
    override fun onMessageSent(core: Core, chatRoom: ChatRoom, message: ChatMessage) {}
    override fun onNetworkReachable(core: Core, reachable: Boolean) {}
    override fun onNewSubscriptionRequested(core: Core, linphoneFriend: Friend, url: String) {}
    override fun onNotifyPresenceReceived(core: Core, linphoneFriend: Friend) {}
    override fun onNotifyPresenceReceivedForUriOrTel(core: Core, linphoneFriend: Friend, uriOrTel: String, presenceModel: PresenceModel) {}
    override fun onNotifyReceived(core: Core, lev: Event, notifiedEvent: String, body: Content) {}
    override fun onPublishStateChanged(core: Core, linphoneEvent: Event, state: PublishState) {}
    override fun onReferReceived(core: Core, referTo: String) {}
    override fun onRegistrationStateChanged(lc: Core, config: ProxyConfig, cstate: RegistrationState, message: String) {}
    override fun onSubscribeReceived(core: Core, lev: Event, notifiedEvent: String, body: Content?) {}
    override fun onSubscriptionStateChanged(core: Core, lev: Event, state: SubscriptionState) {}
    override fun onTransferStateChanged(lc: Core, transfered: Call, state: Call.State) {}
    override fun onVersionUpdateCheckResultReceived(core: Core, result: VersionUpdateCheckResult, url: String, message: String) {}

    /**
     * Unlike the other callbacks, this one is not silent: every QR code found is logged, and its
     * text is not passed on. Override it to act on the code.
     */
    override fun onQrcodeFound(core: Core, qrcode: String) {
        log("QR code found. Dunno what to do")
    }

}
