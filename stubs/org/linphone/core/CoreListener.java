// Stand-in for the Linphone SDK 4.x org.linphone.core.CoreListener: the callbacks a Core delivers to its listeners.
package org.linphone.core;

/**
 * Written in Java without nullability annotations, so Kotlin implementations may declare each
 * parameter nullable or not. The stand-in Core calls onGlobalStateChanged, onRegistrationStateChanged,
 * onAuthenticationRequested, onNetworkReachable, onCallCreated and onCallStateChanged, always with
 * non-null arguments; the other callbacks belong to features (chat, presence, events, calibration,
 * log upload) that the stand-in does not have.
 */
public interface CoreListener {

    void onAuthenticationRequested(Core core, AuthInfo authInfo, AuthMethod method);

    void onBuddyInfoUpdated(Core core, Friend friend);

    void onCallCreated(Core core, Call call);

    void onCallEncryptionChanged(Core core, Call call, boolean on, String authenticationToken);

    void onCallLogUpdated(Core core, CallLog callLog);

    void onCallStateChanged(Core core, Call call, Call.State state, String message);

    void onCallStatsUpdated(Core core, Call call, CallStats stats);

    void onChatRoomRead(Core core, ChatRoom chatRoom);

    void onChatRoomStateChanged(Core core, ChatRoom chatRoom, ChatRoom.State state);

    void onConfiguringStatus(Core core, ConfiguringState status, String message);

    void onDtmfReceived(Core core, Call call, int dtmf);

    void onEcCalibrationAudioInit(Core core);

    void onEcCalibrationAudioUninit(Core core);

    void onEcCalibrationResult(Core core, EcCalibratorStatus status, int delayMs);

    void onFriendListCreated(Core core, FriendList list);

    void onFriendListRemoved(Core core, FriendList list);

    void onGlobalStateChanged(Core core, GlobalState state, String message);

    void onInfoReceived(Core core, Call call, InfoMessage message);

    void onIsComposingReceived(Core core, ChatRoom chatRoom);

    void onLogCollectionUploadProgressIndication(Core core, int offset, int total);

    void onLogCollectionUploadStateChanged(Core core, Core.LogCollectionUploadState state, String info);

    void onMessageReceived(Core core, ChatRoom chatRoom, ChatMessage message);

    void onMessageReceivedUnableDecrypt(Core core, ChatRoom chatRoom, ChatMessage message);

    void onMessageSent(Core core, ChatRoom chatRoom, ChatMessage message);

    void onNetworkReachable(Core core, boolean reachable);

    void onNewSubscriptionRequested(Core core, Friend linphoneFriend, String url);

    void onNotifyPresenceReceived(Core core, Friend linphoneFriend);

    void onNotifyPresenceReceivedForUriOrTel(Core core, Friend linphoneFriend, String uriOrTel, PresenceModel presenceModel);

    void onNotifyReceived(Core core, Event linphoneEvent, String notifiedEvent, Content body);

    void onPublishStateChanged(Core core, Event linphoneEvent, PublishState state);

    void onQrcodeFound(Core core, String result);

    void onReferReceived(Core core, String referTo);

    void onRegistrationStateChanged(Core core, ProxyConfig cfg, RegistrationState state, String message);

    void onSubscribeReceived(Core core, Event linphoneEvent, String subscribeEvent, Content body);

    void onSubscriptionStateChanged(Core core, Event linphoneEvent, SubscriptionState state);

    void onTransferStateChanged(Core core, Call transfered, Call.State newCallState);

    void onVersionUpdateCheckResultReceived(Core core, VersionUpdateCheckResult result, String version, String url);
}
