// Stand-in for the Linphone SDK 4.x org.linphone.core.Core: the SIP engine the app drives (accounts, registration, calls, media settings), with no real SIP stack behind it.
package org.linphone.core;

import android.util.Log;

import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * How this stand-in runs:
 * <ul>
 * <li>start() reports GlobalState Startup then On on the caller's thread, and makes this core the one
 * that {@link SipStandIn} plays the remote side for.</li>
 * <li>iterate() runs the steps queued before it was called; a step may queue the next one, so a
 * change goes one state per iterate() (registration Progress, then Ok).</li>
 * <li>What this side does (invite, accept, decline, terminate, update) reports its first state at
 * once on the caller's thread, as the SDK does; the states that wait for the remote side come in
 * later iterate()s: an outgoing call goes OutgoingInit, then OutgoingProgress, then OutgoingRinging
 * and waits there for SipStandIn.answer/decline/hangUp.</li>
 * <li>Registration: each added ProxyConfig with registerEnabled goes Progress, then Ok when the core
 * holds an AuthInfo for its identity (whose password SipStandIn's credential check, if one is set,
 * accepts), else Failed. While the SIP network is unreachable it goes back to None.</li>
 * <li>A call that reaches End or Error leaves getCalls() at once and is Released one iterate() later.</li>
 * <li>Listeners are called with no lock held; one that throws is logged and the others still run.</li>
 * </ul>
 */
public class Core {

    public enum LogCollectionUploadState {
        InProgress,
        Delivered,
        NotDelivered
    }

    private static final String TAG = "LinphoneCore";
    private static final String STATIC_PICTURE = "StaticImage: Static picture";

    private static final Set<Call.State> OUTGOING_UNANSWERED = EnumSet.of(Call.State.OutgoingInit,
            Call.State.OutgoingProgress, Call.State.OutgoingRinging, Call.State.OutgoingEarlyMedia);
    private static final Set<Call.State> INCOMING_UNANSWERED = EnumSet.of(Call.State.IncomingReceived,
            Call.State.IncomingEarlyMedia);
    private static final Set<Call.State> RUNNING = EnumSet.of(Call.State.Connected, Call.State.StreamsRunning);
    private static final Set<Call.State> LIVE = EnumSet.complementOf(EnumSet.of(Call.State.Idle,
            Call.State.Error, Call.State.End, Call.State.Released));

    private final List<CoreListener> listeners = new CopyOnWriteArrayList<>();
    private final ConcurrentLinkedQueue<Runnable> steps = new ConcurrentLinkedQueue<>();
    private final org.linphone.mediastream.Factory mediastreamerFactory = new org.linphone.mediastream.Factory();
    private final PayloadType[] audioPayloadTypes = {
            new PayloadType("opus", 48000, 20000),
            new PayloadType("speex", 16000, 28000),
            new PayloadType("speex", 8000, 8000),
            new PayloadType("PCMU", 8000, 64000),
            new PayloadType("PCMA", 8000, 64000),
            new PayloadType("G722", 8000, 64000),
            new PayloadType("iLBC", 8000, 13300),
            new PayloadType("GSM", 8000, 13200)
    };
    private final String[] videoDevices;

    /** Guards every field below. Never held while listeners run. */
    private final Object lock = new Object();
    private GlobalState globalState = GlobalState.Off;
    private final List<ProxyConfig> proxyConfigs = new ArrayList<>();
    private final List<AuthInfo> authInfos = new ArrayList<>();
    private ProxyConfig defaultProxyConfig;
    private final List<Call> calls = new ArrayList<>();
    private Call currentCall;
    private boolean sipNetworkReachable = true;
    private int maxCalls = 5;
    private Transports transports = new Transports(5060, 5060);
    private NatPolicy natPolicy;
    private String userAgent;
    private String rootCa;
    private String playFile;
    private boolean echoCancellationEnabled;
    private boolean echoLimiterEnabled;
    private boolean micEnabled = true;
    private boolean videoCaptureEnabled = true;
    private boolean videoDisplayEnabled = true;
    private Object nativeVideoWindow;
    private Object nativePreviewWindow;
    private String videoDevice;

    Core() {
        // One device per camera, in camera id order, then the static picture the SDK always lists.
        AndroidCameraConfiguration.AndroidCamera[] cameras = AndroidCameraConfiguration.retrieveCameras();
        videoDevices = new String[cameras.length + 1];
        for (int i = 0; i < cameras.length; i++) {
            videoDevices[i] = "Android" + cameras[i].id + (cameras[i].frontFacing ? ": front" : ": back");
        }
        videoDevices[cameras.length] = STATIC_PICTURE;
        videoDevice = videoDevices[0];
    }

    // ---- listeners and the main loop ----

    /** A listener added twice is called twice, as in the SDK. */
    public void addListener(CoreListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void removeListener(CoreListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        synchronized (lock) {
            if (globalState == GlobalState.On) return;
            globalState = GlobalState.Startup;
        }
        fireGlobalState(GlobalState.Startup, "Starting up");
        synchronized (lock) {
            globalState = GlobalState.On;
        }
        fireGlobalState(GlobalState.On, "Ready");
        SipStandIn.attach(this);
        scheduleRegistrations(null);
    }

    /** Stops the core: GlobalState Shutdown, its calls end, its accounts are no longer registered (None), then Off. */
    public void stop() {
        synchronized (lock) {
            if (globalState != GlobalState.On) return;
            globalState = GlobalState.Shutdown;
        }
        fireGlobalState(GlobalState.Shutdown, "Shutting down");
        terminateAllCalls();
        synchronized (lock) {
            for (ProxyConfig cfg : proxyConfigs) cfg.setState(RegistrationState.None);
            globalState = GlobalState.Off;
        }
        fireGlobalState(GlobalState.Off, "Off");
    }

    /** Runs the work queued before this call; work it queues waits for the next iterate(). */
    public void iterate() {
        for (int n = steps.size(); n > 0; n--) {
            Runnable step = steps.poll();
            if (step == null) break;
            step.run();
        }
    }

    // ---- accounts and registration ----

    public ProxyConfig createProxyConfig() {
        return new ProxyConfig(this);
    }

    /** Returns 0, or -1 when the config is null, from another core or already added. */
    public int addProxyConfig(ProxyConfig cfg) {
        if (cfg == null) return -1;
        synchronized (lock) {
            if (proxyConfigs.contains(cfg)) return -1;
            proxyConfigs.add(cfg);
        }
        return proxyConfigChanged(cfg) ? 0 : -1;
    }

    public ProxyConfig getDefaultProxyConfig() {
        synchronized (lock) {
            return defaultProxyConfig;
        }
    }

    public void setDefaultProxyConfig(ProxyConfig cfg) {
        synchronized (lock) {
            defaultProxyConfig = cfg;
        }
    }

    /** An AuthInfo for the same user and domain replaces the one held; failed registrations are retried. */
    public void addAuthInfo(AuthInfo info) {
        if (info == null) return;
        synchronized (lock) {
            for (int i = authInfos.size() - 1; i >= 0; i--) {
                if (authInfos.get(i).sameAccount(info)) authInfos.remove(i);
            }
            authInfos.add(info);
        }
        scheduleRegistrations(null);
    }

    /** Called by ProxyConfig.done(): a config of this core is (re)registered on the next iterate(). */
    boolean proxyConfigChanged(ProxyConfig cfg) {
        synchronized (lock) {
            if (!proxyConfigs.contains(cfg)) return false;
        }
        scheduleRegistrations(null);
        return true;
    }

    /** Reachability as the SDK reports it: false after setNetworkReachable(false) or setSipNetworkReachable(false). */
    public boolean isNetworkReachable() {
        synchronized (lock) {
            return sipNetworkReachable;
        }
    }

    public void setNetworkReachable(boolean reachable) {
        setSipNetworkReachable(reachable);
    }

    /**
     * Going unreachable drops the registrations (state None); becoming reachable again registers
     * them anew. Each call queues its own step, so false then true re-registers.
     */
    public void setSipNetworkReachable(boolean reachable) {
        boolean changed;
        synchronized (lock) {
            changed = sipNetworkReachable != reachable;
            sipNetworkReachable = reachable;
        }
        if (changed) fire(l -> l.onNetworkReachable(this, reachable));
        scheduleRegistrations(reachable);
    }

    private void scheduleRegistrations(Boolean reachable) {
        steps.add(() -> updateRegistrations(reachable));
    }

    private void updateRegistrations(Boolean reachableAtRequest) {
        List<Runnable> reports = new ArrayList<>();
        List<ProxyConfig> started = new ArrayList<>();
        synchronized (lock) {
            if (globalState != GlobalState.On) return;
            boolean reachable = reachableAtRequest != null ? reachableAtRequest : sipNetworkReachable;
            for (ProxyConfig cfg : proxyConfigs) {
                RegistrationState state = cfg.getState();
                boolean active = state == RegistrationState.Ok || state == RegistrationState.Progress;
                if (cfg.registerEnabled() && reachable) {
                    if (!active) {
                        cfg.setState(RegistrationState.Progress);
                        started.add(cfg);
                        reports.add(() -> fireRegistration(cfg, RegistrationState.Progress, "Registration in progress"));
                    }
                } else if (active) {
                    RegistrationState dropped = reachable ? RegistrationState.Cleared : RegistrationState.None;
                    cfg.setState(dropped);
                    String message = reachable ? "Unregistration done" : "Registration impossible (network down)";
                    reports.add(() -> fireRegistration(cfg, dropped, message));
                }
            }
        }
        for (Runnable report : reports) report.run();
        for (ProxyConfig cfg : started) steps.add(() -> completeRegistration(cfg));
    }

    private void completeRegistration(ProxyConfig cfg) {
        AuthInfo auth = null;
        synchronized (lock) {
            if (cfg.getState() != RegistrationState.Progress || !proxyConfigs.contains(cfg)) return;
            for (AuthInfo info : authInfos) {
                if (info.matches(cfg)) {
                    auth = info;
                    break;
                }
            }
        }
        if (auth == null) {
            Address identity = cfg.getIdentityAddress();
            AuthInfo wanted = new AuthInfo(identity == null ? null : identity.getUsername(), null,
                    cfg.getRealm(), cfg.getDomain());
            fire(l -> l.onAuthenticationRequested(this, wanted, AuthMethod.HttpDigest));
        }
        boolean accepted = auth != null && SipStandIn.acceptsCredentials(auth.getUsername(), auth.getPassword());
        RegistrationState result = accepted ? RegistrationState.Ok : RegistrationState.Failed;
        synchronized (lock) {
            if (cfg.getState() != RegistrationState.Progress || !proxyConfigs.contains(cfg)) return;
            cfg.setState(result);
        }
        fireRegistration(cfg, result, accepted ? "Registration successful" : "Unauthorized");
    }

    /** The identity user of the first registered account, or null when none is registered. */
    String registeredUsername() {
        synchronized (lock) {
            for (ProxyConfig cfg : proxyConfigs) {
                Address identity = cfg.getIdentityAddress();
                if (cfg.getState() == RegistrationState.Ok && identity != null) return identity.getUsername();
            }
            return null;
        }
    }

    // ---- calls: queries ----

    public Call getCurrentCall() {
        synchronized (lock) {
            return currentCall;
        }
    }

    public int getCallsNb() {
        synchronized (lock) {
            return calls.size();
        }
    }

    public Call[] getCalls() {
        synchronized (lock) {
            return calls.toArray(new Call[0]);
        }
    }

    public boolean inCall() {
        synchronized (lock) {
            return currentCall != null;
        }
    }

    /** True when the current call is an incoming one still waiting to be answered. */
    public boolean isIncomingInvitePending() {
        synchronized (lock) {
            return currentCall != null && currentCall.getDir() == Call.Dir.Incoming
                    && INCOMING_UNANSWERED.contains(currentCall.getState());
        }
    }

    /** This stand-in has no conferences. */
    public boolean isInConference() {
        return false;
    }

    /** There is never a conference to end (see isInConference), so this returns -1. */
    public int terminateConference() {
        return -1;
    }

    public int getMaxCalls() {
        synchronized (lock) {
            return maxCalls;
        }
    }

    /** New outgoing and incoming calls are refused while this many calls exist; 0 refuses all. */
    public void setMaxCalls(int max) {
        synchronized (lock) {
            maxCalls = max;
        }
    }

    // ---- calls: this side's actions ----

    /**
     * "1234" or "sip:1234@host:port" to an Address; a bare user or number gets the default proxy
     * identity's host and port. Null when it cannot be made into an address.
     */
    public Address interpretUrl(String url) {
        if (url == null) return null;
        String s = url.trim();
        if (s.isEmpty()) return null;
        if (s.indexOf(':') < 0 && s.indexOf('@') < 0) {
            ProxyConfig cfg = getDefaultProxyConfig();
            Address identity = cfg == null ? null : cfg.getIdentityAddress();
            if (identity == null) return null;
            s = "sip:" + s.replaceAll("[\\s()-]", "") + "@" + identity.hostPort();
        } else if (!s.contains("<") && !s.startsWith("sip:") && !s.startsWith("sips:")) {
            s = "sip:" + s;
        }
        return Address.parse(s);
    }

    /** Params for a new call (call null) or a copy of the call's negotiated ones. */
    public CallParams createCallParams(Call call) {
        if (call == null) return new CallParams();
        CallParams params = call.getCurrentParams().copy();
        params.setSentVideoDefinition(VideoDefinition.NONE);
        return params;
    }

    /**
     * Makes an outgoing call, reports OutgoingInit at once and returns it; null when the core is not
     * started, the address is null or maxCalls calls exist. OutgoingProgress and OutgoingRinging follow
     * in the next iterate()s, or Error (IOError) when the SIP network is unreachable, or Error
     * (UnsupportedContent) when every audio codec is disabled.
     */
    public Call inviteAddressWithParams(Address address, CallParams params) {
        if (address == null) return null;
        CallParams local = params == null ? new CallParams() : params.copy();
        Call call = new Call(Call.Dir.Outgoing, address, local, null);
        synchronized (lock) {
            if (globalState != GlobalState.On || calls.size() >= maxCalls) return null;
            calls.add(call);
            currentCall = call;
        }
        fire(l -> l.onCallCreated(this, call));
        transition(call, Call.State.OutgoingInit, "Starting outgoing call", null, EnumSet.of(Call.State.Idle));
        steps.add(() -> outgoingProgress(call));
        return call;
    }

    private void outgoingProgress(Call call) {
        boolean reachable;
        boolean codecs = false;
        synchronized (lock) {
            reachable = sipNetworkReachable;
            for (PayloadType pt : audioPayloadTypes) codecs |= pt.enabled();
        }
        Set<Call.State> from = EnumSet.of(Call.State.OutgoingInit);
        if (!reachable) {
            transition(call, Call.State.Error, "Network unreachable", Reason.IOError, from);
        } else if (!codecs) {
            transition(call, Call.State.Error, "Incompatible media parameters", Reason.UnsupportedContent, from);
        } else if (transition(call, Call.State.OutgoingProgress, "Outgoing call in progress", null, from)) {
            steps.add(() -> transition(call, Call.State.OutgoingRinging, "Remote ringing", null,
                    EnumSet.of(Call.State.OutgoingProgress)));
        }
    }

    public void acceptCall(Call call) throws CoreException {
        acceptCallWithParams(call, null);
    }

    /**
     * Answers an incoming call that is still ringing: Connected at once, StreamsRunning on the next
     * iterate(). Video runs when both the params and the caller's offer have it.
     *
     * @throws CoreException when the call is not an incoming call of this core waiting to be answered
     */
    public void acceptCallWithParams(Call call, CallParams params) throws CoreException {
        if (call == null) throw new CoreException("No call to accept");
        CallParams local = params != null ? params.copy() : createCallParams(call);
        synchronized (lock) {
            if (!calls.contains(call) || call.getDir() != Call.Dir.Incoming
                    || !INCOMING_UNANSWERED.contains(call.getState())) {
                throw new CoreException("Cannot accept " + call);
            }
            call.setParams(local);
            call.setCurrentParams(negotiate(local, call.getRemoteParams()));
            currentCall = call;
        }
        if (!transition(call, Call.State.Connected, "Connected", null, INCOMING_UNANSWERED)) {
            throw new CoreException("Cannot accept " + call);
        }
        steps.add(() -> transition(call, Call.State.StreamsRunning, "Streams running", null,
                EnumSet.of(Call.State.Connected)));
    }

    /**
     * Answers the remote side's update of a call in UpdatedByRemote with these params (null keeps
     * the call's own). Returns 0, or -1 when the call is not waiting for that answer.
     */
    public int acceptCallUpdate(Call call, CallParams params) {
        if (call == null) return -1;
        synchronized (lock) {
            if (!calls.contains(call) || call.getState() != Call.State.UpdatedByRemote) return -1;
            CallParams local = params != null ? params.copy() : call.getParams().copy();
            call.setParams(local);
            call.setCurrentParams(negotiate(local, call.getRemoteParams()));
        }
        steps.add(() -> transition(call, Call.State.StreamsRunning, "Streams running", null,
                EnumSet.of(Call.State.UpdatedByRemote)));
        return 0;
    }

    /**
     * Offers new params (null: the call's own) in a running call: Updating at once, then StreamsRunning
     * with them on the next iterate(), the remote side taking the offer. Returns 0, or -1 when the call
     * is not running.
     */
    public int updateCall(Call call, CallParams params) {
        if (call == null) return -1;
        CallParams local;
        synchronized (lock) {
            if (!calls.contains(call) || !RUNNING.contains(call.getState())) return -1;
            local = params != null ? params.copy() : call.getParams().copy();
            call.setParams(local);
        }
        if (!transition(call, Call.State.Updating, "Updating call", null, RUNNING)) return -1;
        steps.add(() -> {
            synchronized (lock) {
                if (call.getState() != Call.State.Updating) return;
                CallParams remote = local.copy();
                call.setRemoteParams(remote);
                call.setCurrentParams(negotiate(local, remote));
            }
            transition(call, Call.State.StreamsRunning, "Streams running", null, EnumSet.of(Call.State.Updating));
        });
        return 0;
    }

    /** Refuses a ringing incoming call: End (with the reason, Declined when null) at once. Returns 0, or -1. */
    public int declineCall(Call call, Reason reason) {
        if (call == null || call.getDir() != Call.Dir.Incoming) return -1;
        Reason why = reason == null || reason == Reason.None ? Reason.Declined : reason;
        return transition(call, Call.State.End, "Call declined", why, INCOMING_UNANSWERED) ? 0 : -1;
    }

    /** Ends a call from this side: End at once (a ringing incoming call is declined). Returns 0, or -1. */
    public int terminateCall(Call call) {
        if (call == null) return -1;
        if (call.getDir() == Call.Dir.Incoming && INCOMING_UNANSWERED.contains(call.getState())) {
            return declineCall(call, Reason.Declined);
        }
        return transition(call, Call.State.End, "Call terminated", null, LIVE) ? 0 : -1;
    }

    public int terminateAllCalls() {
        for (Call call : getCalls()) terminateCall(call);
        return 0;
    }

    // ---- calls: the remote side, driven by SipStandIn ----

    /** An incoming INVITE from the given address; false when it cannot reach this core. */
    boolean remoteInvite(Address from, boolean video) {
        synchronized (lock) {
            if (globalState != GlobalState.On || !sipNetworkReachable || calls.size() >= maxCalls) return false;
        }
        if (registeredUsername() == null) return false;
        steps.add(() -> {
            CallParams offer = new CallParams();
            offer.enableVideo(video);
            Call call = new Call(Call.Dir.Incoming, from, new CallParams(), offer);
            synchronized (lock) {
                if (calls.size() >= maxCalls) return;
                calls.add(call);
                if (currentCall == null) currentCall = call;
            }
            fire(l -> l.onCallCreated(this, call));
            transition(call, Call.State.IncomingReceived, "Incoming call", null, EnumSet.of(Call.State.Idle));
        });
        return true;
    }

    /** The callee answers the unanswered outgoing call: Connected, then StreamsRunning. */
    boolean remoteAnswer() {
        Call call = unansweredOutgoing();
        if (call == null) return false;
        steps.add(() -> {
            synchronized (lock) {
                if (!OUTGOING_UNANSWERED.contains(call.getState())) return;
                CallParams answer = call.getParams().copy();
                call.setRemoteParams(answer);
                call.setCurrentParams(negotiate(call.getParams(), answer));
            }
            if (transition(call, Call.State.Connected, "Connected", null, OUTGOING_UNANSWERED)) {
                steps.add(() -> transition(call, Call.State.StreamsRunning, "Streams running", null,
                        EnumSet.of(Call.State.Connected)));
            }
        });
        return true;
    }

    /** The callee refuses the unanswered outgoing call: Error with the reason (Declined when null). */
    boolean remoteDecline(Reason reason) {
        Call call = unansweredOutgoing();
        if (call == null) return false;
        Reason why = reason == null || reason == Reason.None ? Reason.Declined : reason;
        steps.add(() -> transition(call, Call.State.Error, phrase(why), why, OUTGOING_UNANSWERED));
        return true;
    }

    /** The other party ends the current call, whatever its state: End. */
    boolean remoteHangUp() {
        Call call = getCurrentCall();
        if (call == null) return false;
        steps.add(() -> transition(call, Call.State.End, "Call terminated", null, LIVE));
        return true;
    }

    private Call unansweredOutgoing() {
        synchronized (lock) {
            if (currentCall != null && currentCall.getDir() == Call.Dir.Outgoing
                    && OUTGOING_UNANSWERED.contains(currentCall.getState())) {
                return currentCall;
            }
            for (Call call : calls) {
                if (call.getDir() == Call.Dir.Outgoing && OUTGOING_UNANSWERED.contains(call.getState())) return call;
            }
            return null;
        }
    }

    private static String phrase(Reason reason) {
        switch (reason) {
            case Busy:
                return "Busy Here";
            case NotFound:
                return "User not found";
            case UnsupportedContent:
                return "Incompatible media parameters";
            case NotAnswered:
                return "Request Timeout";
            case IOError:
                return "Network unreachable";
            case Unauthorized:
                return "Unauthorized";
            default:
                return "Call declined";
        }
    }

    /**
     * Moves the call to a state if it is in one of the from states, then reports it. End and Error
     * take the call out of getCalls() and queue Released. Returns false, reporting nothing, otherwise.
     */
    private boolean transition(Call call, Call.State to, String message, Reason reason, Set<Call.State> from) {
        synchronized (lock) {
            if (!from.contains(call.getState())) return false;
            call.setState(to);
            if (reason != null) call.setReason(reason);
            if (to == Call.State.End || to == Call.State.Error) {
                calls.remove(call);
                if (currentCall == call) {
                    currentCall = null;
                    for (Call other : calls) {
                        if (other.getDir() == Call.Dir.Incoming && INCOMING_UNANSWERED.contains(other.getState())) {
                            currentCall = other;
                        }
                    }
                }
            }
        }
        Factory.instance().debug(call + ": " + message);
        fire(l -> l.onCallStateChanged(this, call, to, message));
        if (to == Call.State.End || to == Call.State.Error) {
            steps.add(() -> transition(call, Call.State.Released, "Call released", null,
                    EnumSet.of(Call.State.End, Call.State.Error)));
        }
        return true;
    }

    /** Video runs when both sides want it; its sent size is the preferred one while the camera captures. */
    private CallParams negotiate(CallParams local, CallParams remote) {
        CallParams current = local.copy();
        boolean video = local.videoEnabled() && remote != null && remote.videoEnabled();
        current.enableVideo(video);
        synchronized (lock) {
            current.setSentVideoDefinition(video && videoCaptureEnabled ? getPreferredVideoDefinition() : VideoDefinition.NONE);
        }
        return current;
    }

    // ---- media and network settings ----

    public PayloadType[] getAudioPayloadTypes() {
        return audioPayloadTypes.clone();
    }

    public void enableMic(boolean enable) {
        synchronized (lock) {
            micEnabled = enable;
        }
    }

    public boolean micEnabled() {
        synchronized (lock) {
            return micEnabled;
        }
    }

    public void enableVideoCapture(boolean enable) {
        synchronized (lock) {
            videoCaptureEnabled = enable;
        }
    }

    public void enableVideoDisplay(boolean enable) {
        synchronized (lock) {
            videoDisplayEnabled = enable;
        }
    }

    /** The window remote video is drawn in (an AndroidVideoWindowImpl), or null to stop drawing. */
    public void setNativeVideoWindowId(Object window) {
        synchronized (lock) {
            nativeVideoWindow = window;
        }
    }

    /** The view the camera preview is drawn in, or null. */
    public void setNativePreviewWindowId(Object window) {
        synchronized (lock) {
            nativePreviewWindow = window;
        }
    }

    /** Camera devices in camera id order, then the static picture. */
    public String[] getVideoDevicesList() {
        return videoDevices.clone();
    }

    public String getVideoDevice() {
        synchronized (lock) {
            return videoDevice;
        }
    }

    /** Returns 0, or -1 (leaving the device as it was) for a name not in getVideoDevicesList(). */
    public int setVideoDevice(String device) {
        for (String known : videoDevices) {
            if (known.equals(device)) {
                synchronized (lock) {
                    videoDevice = device;
                }
                return 0;
            }
        }
        return -1;
    }

    public VideoDefinition getPreferredVideoDefinition() {
        return VideoDefinition.VGA;
    }

    public Transports getTransports() {
        synchronized (lock) {
            return transports.copy();
        }
    }

    public int setTransports(Transports transports) {
        if (transports == null) return -1;
        synchronized (lock) {
            this.transports = transports.copy();
        }
        return 0;
    }

    public NatPolicy createNatPolicy() {
        return new NatPolicy();
    }

    public void setNatPolicy(NatPolicy policy) {
        synchronized (lock) {
            natPolicy = policy;
        }
    }

    public void setUserAgent(String name, String version) {
        synchronized (lock) {
            userAgent = version == null ? name : name + "/" + version;
        }
    }

    public void setRootCa(String path) {
        synchronized (lock) {
            rootCa = path;
        }
    }

    /** The file played to the remote side while a call is on hold. */
    public void setPlayFile(String path) {
        synchronized (lock) {
            playFile = path;
        }
    }

    public void enableEchoCancellation(boolean enable) {
        synchronized (lock) {
            echoCancellationEnabled = enable;
        }
    }

    public void enableEchoLimiter(boolean enable) {
        synchronized (lock) {
            echoLimiterEnabled = enable;
        }
    }

    /** The media filters of this core (H264Helper picks the H264 codec filters through it). */
    public org.linphone.mediastream.Factory getMediastreamerFactory() {
        return mediastreamerFactory;
    }

    // ---- reporting ----

    private void fireGlobalState(GlobalState state, String message) {
        Factory.instance().debug("Global state " + state + ": " + message);
        fire(l -> l.onGlobalStateChanged(this, state, message));
    }

    private void fireRegistration(ProxyConfig cfg, RegistrationState state, String message) {
        Factory.instance().debug(cfg + ": " + message);
        fire(l -> l.onRegistrationStateChanged(this, cfg, state, message));
    }

    private void fire(Consumer<CoreListener> event) {
        for (CoreListener listener : listeners) {
            try {
                event.accept(listener);
            } catch (RuntimeException e) {
                Log.e(TAG, "Listener " + listener + " failed", e);
            }
        }
    }
}
