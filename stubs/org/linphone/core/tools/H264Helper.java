// Stand-in for the Linphone SDK 4.x org.linphone.core.tools.H264Helper: picks the H264 codec (Android MediaCodec or OpenH264) of a Core.
package org.linphone.core.tools;

import android.os.Build;

import org.linphone.core.Core;

public final class H264Helper {

    public static final String MODE_AUTO = "Auto";
    public static final String MODE_OPENH264 = "OpenH264";
    public static final String MODE_MEDIA_CODEC = "MediaCodec";

    private static final String[] MEDIA_CODEC_FILTERS = {"MSMediaCodecH264Dec", "MSMediaCodecH264Enc"};
    private static final String[] OPENH264_FILTERS = {"MSOpenH264Dec", "MSOpenH264Enc"};

    private H264Helper() {
    }

    /**
     * Enables the filters of one H264 implementation in the core and disables the other's. Auto
     * means MediaCodec from Android 5.0 (API 21) on and OpenH264 before. A null core is left alone.
     */
    public static void setH264Mode(String mode, Core core) {
        if (core == null) return;
        boolean mediaCodec = MODE_MEDIA_CODEC.equals(mode)
                || (!MODE_OPENH264.equals(mode) && Build.VERSION.SDK_INT >= 21);
        for (String filter : MEDIA_CODEC_FILTERS) {
            core.getMediastreamerFactory().enableFilterFromName(filter, mediaCodec);
        }
        for (String filter : OPENH264_FILTERS) {
            core.getMediastreamerFactory().enableFilterFromName(filter, !mediaCodec);
        }
    }
}
