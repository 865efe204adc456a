/*
 * Base class for listeners of a linphone Core: it implements each CoreListener callback listed
 * here, almost all with empty bodies, so extending it costs nothing until a method is overridden.
 * It has no fields, so instances carry no state between callbacks, and nothing here needs the
 * callbacks to arrive in any order. The one active method, onQrcodeFound, calls the statically
 * imported Kotlin extension log from ViewExtKt, which writes a debug line.
 */
package gallarel;

import static com.zaldavio.kutility.ext.ViewExtKt.log;

import org.linphone.core.AuthInfo;
import org.linphone.core.AuthMethod;
import org.linphone.core.Call;
import org.linphone.core.CallLog;
import org.linphone.core.CallStats;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.ConfiguringState;
import org.linphone.core.Content;
import org.linphone.core.Core;
import org.linphone.core.CoreListener;
import org.linphone.core.EcCalibratorStatus;
import org.linphone.core.Event;
import org.linphone.core.Friend;
import org.linphone.core.FriendList;
import org.linphone.core.GlobalState;
import org.linphone.core.InfoMessage;
import org.linphone.core.PresenceModel;
import org.linphone.core.ProxyConfig;
import org.linphone.core.PublishState;
import org.linphone.core.RegistrationState;
import org.linphone.core.SubscriptionState;
import org.linphone.core.VersionUpdateCheckResult;

/**
 * Every callback has an empty body here, so a subclass overrides only the events it handles and
 * ignores the rest. No method is final, so each one can be replaced without extra modifiers.
 */
public class BaseCoreListener implements CoreListener {

    /**
     * Provides no credentials and leaves authInfo untouched; a subclass that answers
     * authentication requests must override this.
     */
    @Override public void onAuthenticationRequested(Core core, AuthInfo authInfo, AuthMethod method) {}
    @Override public void onBuddyInfoUpdated(Core core, Friend friend) {}
    @Override public void onCallCreated(Core core, Call call) {}
    /**
     * enabled and authenticationToken are both ignored; an override that needs them must read them
     * itself.
     */
    @Override public void onCallEncryptionChanged(Core core, Call call, boolean enabled, String authenticationToken) {}
    @Override public void onCallLogUpdated(Core core, CallLog callLog) {}
    /**
     * Written in Java without nullability annotations, so Kotlin subclasses may declare each
     * parameter nullable or not; nothing here checks for null on entry.
     */
    @Override public void onCallStateChanged(Core lc, Call call, Call.State state, String message) {}
    @Override public void onCallStatsUpdated(Core core, Call call, CallStats stats) {}
    @Override public void onChatRoomRead(Core core, ChatRoom chatRoom) {}
    @Override public void onChatRoomStateChanged(Core core, ChatRoom chatRoom, ChatRoom.State state) {}
    /**
     * status and message are ignored, including when configuring fails.
     */
    @Override public void onConfiguringStatus(Core core, ConfiguringState status, String message) {}
    @Override public void onDtmfReceived(Core core, Call call, int dtmf) {}
    @Override public void onEcCalibrationAudioInit(Core core) {}
    @Override public void onEcCalibrationAudioUninit(Core core) {}
    @Override public void onEcCalibrationResult(Core core, EcCalibratorStatus status, int delayMs) {}
    @Override public void onFriendListCreated(Core core, FriendList list) {}
    @Override public void onFriendListRemoved(Core core, FriendList list) {}
    /**
     * Global state changes and their message are dropped unless this is overridden.
     */
    @Override public void onGlobalStateChanged(Core core, GlobalState state, String message) {}
    @Override public void onInfoReceived(Core core, Call call, InfoMessage infoMessage) {}
    @Override public void onIsComposingReceived(Core core, ChatRoom chatRoom) {}
    /**
     * offset and total are dropped, and no progress is worked out from them.
     */
    @Override public void onLogCollectionUploadProgressIndication(Core core, int offset, int total) {}
    @Override public void onLogCollectionUploadStateChanged(Core core, Core.LogCollectionUploadState state, String info) {}
    /**
     * The message is neither read nor marked; handling incoming chat needs an override here.
     */
    @Override public void onMessageReceived(Core core, ChatRoom chatRoom, ChatMessage message) {}
    @Override public void onMessageReceivedUnableDecrypt(Core core, ChatRoom chatRoom, ChatMessage message) {}
    @Override public void onMessageSent(Core core, ChatRoom chatRoom, ChatMessage message) {}
    /**
     * reachable is ignored, so a base listener does nothing when the network comes or goes.
     */
    @Override public void onNetworkReachable(Core core, boolean reachable) {}
    @Override public void onNewSubscriptionRequested(Core core, Friend linphoneFriend, String url) {}
    @Override public void onNotifyPresenceReceived(Core core, Friend linphoneFriend) {}
    @Override public void onNotifyPresenceReceivedForUriOrTel(Core core, Friend linphoneFriend, String uriOrTel, PresenceModel presenceModel) {}
    @Override public void onNotifyReceived(Core core, Event lev, String notifiedEvent, Content body) {}
    @Override public void onPublishStateChanged(Core core, Event linphoneEvent, PublishState state) {}
    @Override public void onReferReceived(Core core, String referTo) {}
    /**
     * Changes in registration for any proxy config pass silently, failures included.
     */
    @Override public void onRegistrationStateChanged(Core lc, ProxyConfig config, RegistrationState cstate, String message) {}
    @Override public void onSubscribeReceived(Core core, Event lev, String notifiedEvent, Content body) {}
    @Override public void onSubscriptionStateChanged(Core core, Event lev, SubscriptionState state) {}
    /**
     * transfered is only a parameter name; renaming it in an override changes nothing for Java
     * callers.
     */
    @Override public void onTransferStateChanged(Core lc, Call transfered, Call.State state) {}
    @Override public void onVersionUpdateCheckResultReceived(Core core, VersionUpdateCheckResult result, String url, String message) {}

    /**
     * Unlike the other callbacks, this one is not silent: every QR code found is logged, and its
     * text is not passed on. Override it to act on the code.
     */
    @Override
    public void onQrcodeFound(Core core, String qrcode) {
        // log is ViewExtKt's Any.log extension, called from Java with this as its receiver, so the
        // tag is the simple name of the runtime class and a subclass that does not override this
        // logs under its own name.
        log(this, "QR code found. Dunno what to do");
    }

}
