// Stand-in for the Linphone SDK 4.x org.linphone.core.Call: one SIP call of a Core, with its state, direction, parties and params.
package org.linphone.core;

/**
 * Calls are made by the Core (Core.inviteAddressWithParams for outgoing ones, an INVITE raised
 * through SipStandIn for incoming ones); their state moves as CoreListener.onCallStateChanged
 * reports it. A call leaves Core.getCalls when it reaches End or Error and ends in Released.
 */
public class Call {

    public enum State {
        Idle,
        IncomingReceived,
        OutgoingInit,
        OutgoingProgress,
        OutgoingRinging,
        OutgoingEarlyMedia,
        Connected,
        StreamsRunning,
        UpdatedByRemote,
        IncomingEarlyMedia,
        Updating,
        Error,
        End,
        Released
    }

    public enum Dir {
        Outgoing,
        Incoming
    }

    private final Dir dir;
    private final Address remoteAddress;
    private volatile State state = State.Idle;
    private volatile CallParams params;
    private volatile CallParams remoteParams;
    private volatile CallParams currentParams = new CallParams();
    private volatile Reason reason = Reason.None;
    private volatile boolean cameraEnabled = true;
    private final StringBuilder sentDtmf = new StringBuilder();

    Call(Dir dir, Address remoteAddress, CallParams params, CallParams remoteParams) {
        this.dir = dir;
        this.remoteAddress = remoteAddress;
        this.params = params;
        this.remoteParams = remoteParams;
    }

    public State getState() {
        return state;
    }

    void setState(State state) {
        this.state = state;
    }

    public Dir getDir() {
        return dir;
    }

    /** The other party. */
    public Address getRemoteAddress() {
        return remoteAddress;
    }

    /** The other party's contact URI, e.g. sip:1234@127.0.0.1:8001. */
    public String getRemoteContact() {
        return remoteAddress.asStringUriOnly();
    }

    /** The params this side made or answered the call with. */
    public CallParams getParams() {
        return params;
    }

    void setParams(CallParams params) {
        this.params = params;
    }

    /** What the remote side offered or answered with; null while an outgoing call is unanswered. */
    public CallParams getRemoteParams() {
        return remoteParams;
    }

    void setRemoteParams(CallParams remoteParams) {
        this.remoteParams = remoteParams;
    }

    /** The negotiated params; never null. */
    public CallParams getCurrentParams() {
        return currentParams;
    }

    void setCurrentParams(CallParams currentParams) {
        this.currentParams = currentParams;
    }

    /** The call this one replaces in an attended transfer: this stand-in has no transfers, so null. */
    public Call getReplacedCall() {
        return null;
    }

    /** Why the call ended or failed; Reason.None while it runs or after a normal hang-up. */
    public Reason getReason() {
        return reason;
    }

    void setReason(Reason reason) {
        this.reason = reason;
    }

    public ErrorInfo getErrorInfo() {
        return new ErrorInfo(reason);
    }

    /**
     * Sends one DTMF digit (0-9, *, #, A-D) in a running call. Returns 0 when sent, -1 when the
     * digit is not a DTMF one or the call is not running.
     */
    public int sendDtmf(char dtmf) {
        char d = Character.toUpperCase(dtmf);
        boolean valid = (d >= '0' && d <= '9') || d == '*' || d == '#' || (d >= 'A' && d <= 'D');
        State s = state;
        boolean running = s == State.Connected || s == State.StreamsRunning || s == State.Updating || s == State.UpdatedByRemote;
        if (!valid || !running) return -1;
        synchronized (sentDtmf) {
            sentDtmf.append(d);
        }
        return 0;
    }

    String sentDtmf() {
        synchronized (sentDtmf) {
            return sentDtmf.toString();
        }
    }

    /** Turns the camera of a video call on or off without renegotiating the call. */
    public void enableCamera(boolean enable) {
        cameraEnabled = enable;
    }

    public boolean cameraEnabled() {
        return cameraEnabled;
    }

    @Override
    public String toString() {
        return "Call[" + dir + " " + remoteAddress.asStringUriOnly() + ", " + state + "]";
    }
}
