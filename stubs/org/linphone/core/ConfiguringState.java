// Stand-in for the Linphone SDK 4.x org.linphone.core.ConfiguringState (remote provisioning result in CoreListener.onConfiguringStatus).
package org.linphone.core;

public enum ConfiguringState {
    Successful,
    Failed,
    Skipped
}
