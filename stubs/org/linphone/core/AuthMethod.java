// Stand-in for the Linphone SDK 4.x org.linphone.core.AuthMethod (the kind of credentials CoreListener.onAuthenticationRequested asks for).
package org.linphone.core;

public enum AuthMethod {
    HttpDigest,
    Tls
}
