// Stand-in for the Linphone SDK 4.x org.linphone.core.PayloadType: one audio codec of the Core, which can be enabled or disabled.
package org.linphone.core;

/**
 * The Core's audio codecs (Core.getAudioPayloadTypes). A call can only be set up while at least one
 * of them is enabled.
 */
public class PayloadType {

    private final String mimeType;
    private final int clockRate;
    private final int normalBitrate;
    private volatile boolean enabled = true;
    private volatile String recvFmtp;

    PayloadType(String mimeType, int clockRate, int normalBitrate) {
        this.mimeType = mimeType;
        this.clockRate = clockRate;
        this.normalBitrate = normalBitrate;
    }

    public String getMimeType() {
        return mimeType;
    }

    /** Nominal bitrate in bits per second (8000 for narrowband speex, 64000 for PCMU). */
    public int getNormalBitrate() {
        return normalBitrate;
    }

    /** Returns 0: enabling or disabling a codec of the core always works. */
    public int enable(boolean enable) {
        enabled = enable;
        return 0;
    }

    public boolean enabled() {
        return enabled;
    }

    /** The fmtp line this codec announces for what it receives; null means none. */
    public String getRecvFmtp() {
        return recvFmtp;
    }

    public void setRecvFmtp(String recvFmtp) {
        this.recvFmtp = recvFmtp;
    }

    @Override
    public String toString() {
        return mimeType + "/" + clockRate + (enabled ? "" : " (disabled)");
    }
}
