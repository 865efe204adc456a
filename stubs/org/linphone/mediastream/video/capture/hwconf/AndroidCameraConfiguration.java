// Stand-in for the Linphone SDK 4.x org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration: lists the device's cameras.
package org.linphone.mediastream.video.capture.hwconf;

import android.hardware.Camera;

public final class AndroidCameraConfiguration {

    private AndroidCameraConfiguration() {
    }

    public static final class AndroidCamera {
        public final int id;
        public final boolean frontFacing;
        public final int orientation;

        AndroidCamera(int id, boolean frontFacing, int orientation) {
            this.id = id;
            this.frontFacing = frontFacing;
            this.orientation = orientation;
        }
    }

    /** The cameras in id order; empty when the device has none or the camera service fails. */
    @SuppressWarnings("deprecation")
    public static AndroidCamera[] retrieveCameras() {
        try {
            int count = Camera.getNumberOfCameras();
            AndroidCamera[] cameras = new AndroidCamera[count];
            for (int i = 0; i < count; i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                cameras[i] = new AndroidCamera(i, info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT, info.orientation);
            }
            return cameras;
        } catch (RuntimeException e) {
            return new AndroidCamera[0];
        }
    }
}
