// Stand-in for the Linphone SDK 4.x org.linphone.mediastream.video.capture.hwconf.Hacks: device-specific audio workarounds, decided from the device model.
package org.linphone.mediastream.video.capture.hwconf;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

public final class Hacks {

    /** Galaxy S and Galaxy Tab models whose audio routing needs the workarounds below. */
    private static final List<String> GALAXY_S_OR_TAB = Arrays.asList(
            "GT-I9000", "GT-I9000B", "GT-I9000M", "GT-I9000T", "GT-I9003", "GT-I9008", "GT-I9010",
            "SGH-I896", "SGH-I897", "SGH-T959", "SGH-T959D", "SCH-I500", "SPH-D700", "SC-02B",
            "GT-P1000", "GT-P1000L", "GT-P1000M", "GT-P1000N", "SGH-T849", "SGH-I987", "SCH-I800",
            "SPH-P100", "SHW-M180S");

    private Hacks() {
    }

    private static boolean isGalaxySOrTab() {
        return GALAXY_S_OR_TAB.contains(Build.MODEL) || GALAXY_S_OR_TAB.contains(Build.DEVICE);
    }

    /** Volume must be set by software on those models before Android 2.3 (API 9). */
    public static boolean needSoftvolume() {
        return isGalaxySOrTab() && Build.VERSION.SDK_INT < 9;
    }

    /** Those models (except the SC-02B) must be put back in normal audio mode after ringing. */
    public static boolean needGalaxySAudioHack() {
        return isGalaxySOrTab() && !"SC-02B".equals(Build.MODEL);
    }
}
