// Stand-in for the Linphone SDK 4.x org.linphone.core.ErrorInfo: why a call failed (Call.getErrorInfo).
package org.linphone.core;

public class ErrorInfo {

    private final Reason reason;

    ErrorInfo(Reason reason) {
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "ErrorInfo[" + reason + "]";
    }
}
