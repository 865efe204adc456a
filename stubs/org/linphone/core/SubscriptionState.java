// Stand-in for the Linphone SDK 4.x org.linphone.core.SubscriptionState (state of a SUBSCRIBE event in CoreListener.onSubscriptionStateChanged).
package org.linphone.core;

public enum SubscriptionState {
    None,
    OutgoingProgress,
    IncomingReceived,
    Pending,
    Active,
    Terminated,
    Error,
    Expiring
}
