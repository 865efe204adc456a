// Stand-in for the Linphone SDK 4.x org.linphone.core.PublishState (state of a PUBLISH event in CoreListener.onPublishStateChanged).
package org.linphone.core;

public enum PublishState {
    None,
    Progress,
    Ok,
    Error,
    Expiring,
    Cleared
}
