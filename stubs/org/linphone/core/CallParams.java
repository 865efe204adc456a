// Stand-in for the Linphone SDK 4.x org.linphone.core.CallParams: media choices of a call (video, low bandwidth).
package org.linphone.core;

/**
 * Made by Core.createCallParams. A call keeps three sets: the params it was made or answered with
 * (Call.getParams), those the remote side offered or answered with (Call.getRemoteParams) and the
 * negotiated ones (Call.getCurrentParams), which also carry the size of the video being sent.
 */
public class CallParams {

    private volatile boolean videoEnabled;
    private volatile boolean lowBandwidthEnabled;
    private volatile VideoDefinition sentVideoDefinition = VideoDefinition.NONE;

    CallParams() {
    }

    CallParams copy() {
        CallParams p = new CallParams();
        p.videoEnabled = videoEnabled;
        p.lowBandwidthEnabled = lowBandwidthEnabled;
        p.sentVideoDefinition = sentVideoDefinition;
        return p;
    }

    public void enableVideo(boolean enable) {
        videoEnabled = enable;
    }

    public boolean videoEnabled() {
        return videoEnabled;
    }

    public void enableLowBandwidth(boolean enable) {
        lowBandwidthEnabled = enable;
    }

    public boolean lowBandwidthEnabled() {
        return lowBandwidthEnabled;
    }

    /** The size of the video being sent; 0x0 while no video is sent. */
    public VideoDefinition getSentVideoDefinition() {
        return sentVideoDefinition;
    }

    void setSentVideoDefinition(VideoDefinition definition) {
        sentVideoDefinition = definition;
    }

    @Override
    public String toString() {
        return "CallParams[video=" + videoEnabled + ", lowBandwidth=" + lowBandwidthEnabled + "]";
    }
}
