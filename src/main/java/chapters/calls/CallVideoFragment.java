/*
 * Shows a call's remote video and the local camera preview, and lets the user switch cameras.
 * onCreateView stacks the preview surface above the remote video and wraps both in an
 * AndroidVideoWindowImpl. Its listener hands each surface to the Linphone core once ready, and
 * when the preview is ready it also sizes the preview and selects camera index 1. onStart binds
 * the fragment to the hosting BaseCallActivity, onResume and onPause attach and detach the render
 * window, and onDestroy releases it. Camera changes go to the core and are then applied through
 * CallManager.updateCall.
 */
package chapters.calls;

import android.app.Fragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavio.kutility.log.L;
import com.app.voipscan.R;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.VideoDefinition;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;

import gallarel.CallManager;
import gallarel.SipLinphoneManager;
import gallarel.compatibility.CompatibilityScaleGestureDetector;

public class CallVideoFragment extends Fragment {

    private final static String TAG = "CallVideoFragment";

    /**
     * Replaced by whatever surfaces the window listener reports, so these can differ from the
     * views found in the layout.
     */
    private SurfaceView mVideoView;
    private SurfaceView mCaptureView;
    private CompatibilityScaleGestureDetector mScaleDetector;
    private float mZoomFactor = 1.f;
    private float mZoomCenterX, mZoomCenterY;
    private GestureDetector mGestureDetector;
    private View overlay;
    /**
     * Also used as the lock object when the render window is attached or detached.
     */
    private AndroidVideoWindowImpl androidVideoWindowImpl;
    private int previewX, previewY;
    private BaseCallActivity inCallActivity;
    private View switchCameraBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_call, container, false);

        overlay = view.findViewById(R.id.overlay);
        switchCameraBtn = view.findViewById(R.id.switch_camera_btn);
        mVideoView = view.findViewById(R.id.videoSurface);
        mCaptureView = view.findViewById(R.id.videoCaptureSurface);

        mCaptureView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Without explicit ordering, two overlapping SurfaceViews have no defined stacking, so the
        // preview could end up hidden behind the remote video.
        fixZOrder(mVideoView, mCaptureView);

        androidVideoWindowImpl = new AndroidVideoWindowImpl(mVideoView,
                mCaptureView,
                new AndroidVideoWindowImpl.VideoWindowListener() {
                    @Override
                    public void onVideoRenderingSurfaceReady(
                        AndroidVideoWindowImpl vw,
                        SurfaceView surface
                    ) {
                        mVideoView = surface;
                        SipLinphoneManager.getLc().setNativeVideoWindowId(vw);
                    }

                    @Override
                    public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw) {
                    }

                    @Override
                    public void onVideoPreviewSurfaceReady(
                        AndroidVideoWindowImpl vw,
                        SurfaceView surface
                    ) {
                        mCaptureView = surface;
                        SipLinphoneManager.getLc().setNativePreviewWindowId(mCaptureView);
                        resizePreview();
                        // Runs each time the preview surface becomes ready; with fewer than two
                        // devices, setCameraByNumber returns without changing anything.
                        setCameraByNumber(1);
                    }

                    @Override
                    public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw) {
                    }
                }
        );

        switchCameraBtn.setOnClickListener(v -> switchCamera());
        // Taps do nothing until onStart has bound the activity.
        overlay.setOnClickListener(v -> {
            if (inCallActivity != null) inCallActivity.toggleControls();
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The cast throws ClassCastException if the host is not a BaseCallActivity; the result is
        // null only when the fragment is detached.
        inCallActivity = ((BaseCallActivity)getActivity());
        if (inCallActivity != null) {
            inCallActivity.bindVideoFragment(this);
            // Controls start hidden, and taps on the overlay toggle them.
            inCallActivity.hideControls();
        }
    }

    /**
     * Sizes the preview to a quarter of the screen height, with the width scaled to keep the
     * aspect ratio of the video being sent. For example, a 1920-pixel-high screen gives height
     * 480, and a 640x480 definition gives width 640*480/480 = 640. It does nothing when there are
     * no calls.
     */
    private void resizePreview() {
        Core lc = SipLinphoneManager.getLc();
        if (lc.getCallsNb() > 0) {
            Call call = lc.getCurrentCall();
            // Falls back to the first call in the list when the core reports no current call.
            if (call == null) {
                call = lc.getCalls()[0];
            }
            if (call == null) return;

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager()
                   .getDefaultDisplay().getMetrics(metrics);
            int width, height;

            height = metrics.heightPixels / 4;
            VideoDefinition videoDefinition = call.getCurrentParams().getSentVideoDefinition();
            // A zero dimension would make the aspect ratio meaningless, so the core's preferred
            // definition is used instead.
            if (videoDefinition.getWidth() == 0 || videoDefinition.getHeight() == 0) {
                L.INSTANCE.e(TAG, "Couldn't get sent video definition, using default video " +
                        "definition");
                videoDefinition = lc.getPreferredVideoDefinition();
            }
            width = videoDefinition.getWidth();
            int previewHeight = videoDefinition.getHeight();

            L.INSTANCE.d(TAG, "Video height is " + previewHeight + ", width is " + width);

            // Multiplies before dividing so integer division does not discard precision.
            width = width * height / previewHeight;

            if (mCaptureView == null) {
                L.INSTANCE.e(TAG, "mCaptureView is null !");
                return;
            }
            mCaptureView.getHolder().setFixedSize(width, height);
            L.INSTANCE.d(TAG, "Video preview size set to " + width + "x" + height);
        }
    }

    private void fixZOrder(SurfaceView video, SurfaceView preview) {
        video.setZOrderOnTop(false);
        preview.setZOrderOnTop(true);
        preview.setZOrderMediaOverlay(true);
    }

    /**
     * Finds the index of the current device and then picks index 0 if the current one is at 1,
     * otherwise 1 if at least two devices exist. For example, with [A,B,C]: current C (index 2)
     * gives B, current B gives A, and an unmatched current device gives B. An empty list makes
     * devices[0] throw, and that exception is caught and logged.
     */
    public void switchCamera() {
        try {
            String currentDevice = SipLinphoneManager.getLc().getVideoDevice();
            String[] devices = SipLinphoneManager.getLc().getVideoDevicesList();

            int index = 0;
            for (String device : devices) {
                if (device.equals(currentDevice)) break;
                index++;
            }
            int newIndex;
            if (index == 1) {
                newIndex = 0;
            } else if (devices.length > 1){
                newIndex = 1;
            } else {
                newIndex = index;
            }

            String newDevice = devices[newIndex];

            SipLinphoneManager.getLc().setVideoDevice(newDevice);
            // Applies the new device to the ongoing call.
            CallManager.Companion.getInstance().updateCall();
        } catch (ArrayIndexOutOfBoundsException ae) {
            L.INSTANCE.e("VideoFragment", "Cannot switch camera : no camera");
        }
    }

    public void setCameraByNumber(int cameraId) {
        try {
            String[] devices = SipLinphoneManager.getLc().getVideoDevicesList();

            // Returns when cameraId is beyond the list; for example, a one-device list with
            // cameraId 1 gives 0 < 1.
            if (devices.length - 1 < cameraId) {
                return;
            }

            SipLinphoneManager.getLc().setVideoDevice(devices[cameraId]);
            CallManager.Companion.getInstance().updateCall();
        } catch (ArithmeticException ae) {
            L.INSTANCE.e("VideoFragment", "Cannot switch camera : no camera");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reattaches the render window that onPause detached.
        if (androidVideoWindowImpl != null) {
            synchronized (androidVideoWindowImpl) {
                SipLinphoneManager.getLc().setNativeVideoWindowId(androidVideoWindowImpl);
            }
        }

        resizePreview();
    }

    @Override
    public void onPause() {

        // Detaches the window so the core stops rendering into it while the fragment is paused.
        if (androidVideoWindowImpl != null) {
            synchronized (androidVideoWindowImpl) {
                SipLinphoneManager.getLc().setNativeVideoWindowId(null);
            }
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Clears the references and releases the video window so no surfaces or detectors outlive
        // the fragment.
        mCaptureView = null;

        if (mVideoView != null) {
            mVideoView.setOnTouchListener(null);
            mVideoView = null;
        }

        if (androidVideoWindowImpl != null) {
            androidVideoWindowImpl.release();
            androidVideoWindowImpl = null;
        }

        if (mGestureDetector != null) {
            mGestureDetector.setOnDoubleTapListener(null);
            mGestureDetector = null;
        }
        if (mScaleDetector != null) {
            mScaleDetector.destroy();
            mScaleDetector = null;
        }

        super.onDestroy();
    }

}
