// Stand-in for the Linphone SDK 4.x org.linphone.core.LogCollectionState (the Factory.enableLogCollection setting).
package org.linphone.core;

public enum LogCollectionState {
    Disabled,
    Enabled,
    EnabledWithoutPreviousLogHandler
}
