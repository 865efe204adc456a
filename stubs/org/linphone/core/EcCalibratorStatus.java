// Stand-in for the Linphone SDK 4.x org.linphone.core.EcCalibratorStatus (echo canceller calibration result in CoreListener.onEcCalibrationResult).
package org.linphone.core;

public enum EcCalibratorStatus {
    InProgress,
    Done,
    Failed,
    DoneNoEcho
}
