// Stand-in for the Linphone SDK 4.x SIP side: the small control surface through which a server stand-in plays the remote party of the app's calls.
package org.linphone.core;

import java.util.function.BiPredicate;

/**
 * Not part of the SDK. The core the app started last (Core.start) is the one controlled here. Every
 * method returns at once; what it does is queued and reported to the Core's listeners on the Core's
 * next iterate() calls (the app runs iterate() every 20 ms).
 * <ul>
 * <li>{@link #setCredentialCheck}: the registrar's check of (user, password); without one, any
 * AuthInfo for the account's identity registers.</li>
 * <li>{@link #registeredUser}: who is registered (the account's identity user), or null.</li>
 * <li>{@link #incomingCall}: an INVITE to the app, which gets IncomingReceived.</li>
 * <li>{@link #currentCall}, {@link #sentDtmf}: the call under way and the DTMF digits the app sent in it.</li>
 * <li>{@link #answer}, {@link #decline}: the callee's answer to the app's outgoing call (ringing until then).</li>
 * <li>{@link #hangUp}: the other party ends the current call.</li>
 * </ul>
 */
public final class SipStandIn {

    private static volatile Core core;
    private static volatile BiPredicate<String, String> credentialCheck;

    private SipStandIn() {
    }

    static void attach(Core started) {
        core = started;
    }

    static boolean acceptsCredentials(String user, String password) {
        BiPredicate<String, String> check = credentialCheck;
        return check == null ? password != null : check.test(user, password);
    }

    /** Registrations are accepted only when check.test(user, password) holds; null accepts any password. */
    public static void setCredentialCheck(BiPredicate<String, String> check) {
        credentialCheck = check;
    }

    /** The user the app is registered as, or null while it is not registered. */
    public static String registeredUser() {
        Core c = core;
        return c == null ? null : c.registeredUsername();
    }

    /**
     * An incoming call from the given address (e.g. "sip:1234@127.0.0.1:8001"), offering video or
     * not. False when the app is not registered, its SIP network is off, it is at its call limit, or
     * the address is not a SIP address.
     */
    public static boolean incomingCall(String from, boolean video) {
        Core c = core;
        Address address = Address.parse(from);
        return c != null && address != null && c.remoteInvite(address, video);
    }

    /** The app's current call (its remote address, state and params can be read), or null. */
    public static Call currentCall() {
        Core c = core;
        return c == null ? null : c.getCurrentCall();
    }

    /** The DTMF digits the app has sent in its current call, in order; "" when none or no call. */
    public static String sentDtmf() {
        Call call = currentCall();
        return call == null ? "" : call.sentDtmf();
    }

    /** The callee answers the app's outgoing call: Connected, then StreamsRunning. False when no call waits for an answer. */
    public static boolean answer() {
        Core c = core;
        return c != null && c.remoteAnswer();
    }

    /**
     * The callee refuses the app's outgoing call with a reason (Busy, Declined, NotFound,
     * UnsupportedContent, ...): Error with that reason, then Released. False when no call waits for an answer.
     */
    public static boolean decline(Reason reason) {
        Core c = core;
        return c != null && c.remoteDecline(reason);
    }

    /** The other party ends the app's current call (ringing or running): End, then Released. False when there is none. */
    public static boolean hangUp() {
        Core c = core;
        return c != null && c.remoteHangUp();
    }
}
