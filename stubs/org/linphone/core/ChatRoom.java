// Stand-in for the Linphone SDK 4.x org.linphone.core.ChatRoom (named only in CoreListener signatures; this stand-in has no chat, so it never makes one).
package org.linphone.core;

public interface ChatRoom {

    enum State {
        None,
        Instantiated,
        Created,
        Terminated
    }
}
