// Stand-in for the Linphone SDK 4.x org.linphone.core.GlobalState (states of the core that CoreListener.onGlobalStateChanged reports).
package org.linphone.core;

public enum GlobalState {
    Off,
    Startup,
    On,
    Shutdown
}
