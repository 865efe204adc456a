// Stand-in for the Linphone SDK 4.x org.linphone.core.CoreException (thrown by Core operations that cannot be done, e.g. answering a call that is not ringing).
package org.linphone.core;

public class CoreException extends Exception {

    public CoreException(String message) {
        super(message);
    }
}
