// Stand-in for the Linphone SDK 4.x org.linphone.core.RegistrationState (states of a ProxyConfig registration, reported through CoreListener).
package org.linphone.core;

public enum RegistrationState {
    None,
    Progress,
    Ok,
    Cleared,
    Failed
}
