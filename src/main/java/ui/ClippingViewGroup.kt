package ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.melrodor.utils.ContextExtensions

class ClippingViewGroup(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        // A view group without a background skips onDraw unless told it draws.
        setWillNotDraw(false)
    }

    /**
     * Clips all child drawing to a rounded rectangle the size of the canvas clip bounds.
     */
    override fun onDraw(canvas: Canvas?) {
        // Corner radius of 8 dp in pixels, recomputed on every draw.
        val radius = ContextExtensions.dpToPx(context, 8).toFloat()
        val path = Path()
        val rect  = RectF(canvas?.clipBounds) // The canvas clipping
        path.addRoundRect(rect, radius, radius, Path.Direction.CW) // Adapt corner radius
        // Clipping must come before super.onDraw so the content is drawn inside the rounded shape.
        canvas?.clipPath(path) // Clip the canvas
        super.onDraw(canvas)
    }
}
