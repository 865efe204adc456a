// Stand-in for the Linphone SDK 4.x org.linphone.core.Event (a SUBSCRIBE/NOTIFY/PUBLISH event in CoreListener; this stand-in has no event subscriptions, so it never makes one).
package org.linphone.core;

public interface Event {

    String getName();
}
