// Stand-in for the Linphone SDK 4.x org.linphone.core.VersionUpdateCheckResult (result in CoreListener.onVersionUpdateCheckResultReceived).
package org.linphone.core;

public enum VersionUpdateCheckResult {
    UpToDate,
    NewVersionAvailable,
    Error
}
