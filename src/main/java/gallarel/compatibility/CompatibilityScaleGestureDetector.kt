package gallarel.compatibility

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector

/**
 * Wraps a ScaleGestureDetector for the video screen's pinch zoom. After destroy() the wrapped
 * detector and its listener are dropped, and touch events are no longer handled.
 */
class CompatibilityScaleGestureDetector(context: Context, listener: ScaleGestureDetector.OnScaleGestureListener) {

    private var detector: ScaleGestureDetector? = ScaleGestureDetector(context, listener)

    fun onTouchEvent(event: MotionEvent): Boolean = detector?.onTouchEvent(event) ?: false

    fun destroy() {
        detector = null
    }
}
