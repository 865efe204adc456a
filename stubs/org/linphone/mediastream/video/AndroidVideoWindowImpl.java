// Stand-in for the Linphone SDK 4.x org.linphone.mediastream.video.AndroidVideoWindowImpl: ties a call's remote-video and camera-preview SurfaceViews to the Core.
package org.linphone.mediastream.video;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Watches both surfaces and tells the listener when each is ready (created or resized) or destroyed;
 * the listener hands them to the Core (Core.setNativeVideoWindowId / setNativePreviewWindowId).
 * release() stops watching.
 */
public class AndroidVideoWindowImpl {

    public interface VideoWindowListener {
        void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

        void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw);

        void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

        void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw);
    }

    private final SurfaceView renderingSurface;
    private final SurfaceView previewSurface;
    private volatile VideoWindowListener listener;
    private final SurfaceHolder.Callback renderingCallback;
    private final SurfaceHolder.Callback previewCallback;

    public AndroidVideoWindowImpl(SurfaceView renderingSurface, SurfaceView previewSurface, VideoWindowListener listener) {
        this.renderingSurface = renderingSurface;
        this.previewSurface = previewSurface;
        this.listener = listener;
        renderingCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                VideoWindowListener l = AndroidVideoWindowImpl.this.listener;
                if (l != null) l.onVideoRenderingSurfaceReady(AndroidVideoWindowImpl.this, AndroidVideoWindowImpl.this.renderingSurface);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                VideoWindowListener l = AndroidVideoWindowImpl.this.listener;
                if (l != null) l.onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl.this);
            }
        };
        previewCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                VideoWindowListener l = AndroidVideoWindowImpl.this.listener;
                if (l != null) l.onVideoPreviewSurfaceReady(AndroidVideoWindowImpl.this, AndroidVideoWindowImpl.this.previewSurface);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                VideoWindowListener l = AndroidVideoWindowImpl.this.listener;
                if (l != null) l.onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl.this);
            }
        };
        if (renderingSurface != null) renderingSurface.getHolder().addCallback(renderingCallback);
        if (previewSurface != null) previewSurface.getHolder().addCallback(previewCallback);
    }

    public void release() {
        listener = null;
        if (renderingSurface != null) renderingSurface.getHolder().removeCallback(renderingCallback);
        if (previewSurface != null) previewSurface.getHolder().removeCallback(previewCallback);
    }
}
