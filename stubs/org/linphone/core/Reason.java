// Stand-in for the Linphone SDK 4.x org.linphone.core.Reason (why a call ended, failed or was declined).
package org.linphone.core;

public enum Reason {
    None,
    Declined,
    NotFound,
    NotAnswered,
    Busy,
    UnsupportedContent,
    IOError,
    Unauthorized
}
