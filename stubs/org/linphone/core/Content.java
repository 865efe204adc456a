// Stand-in for the Linphone SDK 4.x org.linphone.core.Content (the body of a NOTIFY/SUBSCRIBE in CoreListener; this stand-in has no event subscriptions, so it never makes one).
package org.linphone.core;

public interface Content {

    String getType();

    String getSubtype();

    String getName();
}
