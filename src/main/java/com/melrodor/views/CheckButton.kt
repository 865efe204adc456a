/*
 * Provides a two-segment toggle view that inflates its own layout and takes the left and right
 * labels from the textLeft and textRight attributes. Clicking either side restyles both halves,
 * giving the clicked one the active background and white text and the other the inactive
 * background and primary-colour text. It then notifies the optional listener. The clickLeft and
 * clickRight methods select a side from code by simulating a click, so they restyle the halves and
 * call the listener the same way. Neither side looks selected until the first click.
 */
package com.melrodor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.zaldavio.kutility.ext.getColorCompat
import com.zaldavio.kutility.ext.getDrawableCompat
import com.melrodor.chat.R

class CheckButton : FrameLayout {
    /**
     * Receives the side the user selected, after the view has been restyled.
     */
    interface CheckButtonClickListener {
        fun onLeftClick()
        fun onRightClick()
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initFromAttrs(attrs)
    }

    fun setListener(listener: CheckButtonClickListener?) {
        this.listener = listener
    }

    private var listener: CheckButtonClickListener? = null
    /**
     * These lookups resolve on first use, so the layout must be inflated before any of them is
     * read.
     */
    private val leftText: TextView by lazy { findViewById<TextView>(R.id.check_btn_left_text) }
    private val rightText: TextView by lazy { findViewById<TextView>(R.id.check_btn_right_text) }
    private val leftBtn: View by lazy { findViewById<View>(R.id.btn_left) }
    private val rightBtn: View by lazy { findViewById<View>(R.id.btn_right) }

    /**
     * Inflates first so the lazy view lookups below find their children, then sets labels,
     * defaulting to empty text when an attribute is absent.
     */
    private fun initFromAttrs(attrs: AttributeSet?) {
        inflateView()
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckButton)
        try {
            leftText.text = typedArray.getString(R.styleable.CheckButton_textLeft) ?: ""
            rightText.text = typedArray.getString(R.styleable.CheckButton_textRight) ?: ""
        } finally {
            // Recycles the typed array even if reading the strings throws.
            typedArray.recycle()
        }

        leftBtn.setOnClickListener {
            rightBtn.background = context.getDrawableCompat(R.drawable.check_btn_inactive_right)
            rightText.setTextColor(context.getColorCompat(R.color.colorPrimary))

            leftBtn.background = context.getDrawableCompat(R.drawable.check_btn_active_left)
            leftText.setTextColor(context.getColorCompat(R.color.white))
            listener?.onLeftClick()
        }

        rightBtn.setOnClickListener {
            rightBtn.background = context.getDrawableCompat(R.drawable.chat_type_active_right)
            rightText.setTextColor(context.getColorCompat(R.color.white))

            leftBtn.background = context.getDrawableCompat(R.drawable.chat_type_inactive_left)
            leftText.setTextColor(context.getColorCompat(R.color.colorPrimary))
            listener?.onRightClick()
        }
    }

    /**
     * Simulates a tap, so the left side gets the active styling and onLeftClick is called just as
     * for a user click.
     */
    fun clickLeft() {
        leftBtn.performClick()
    }

    fun clickRight() {
        rightBtn.performClick()
    }

    private fun inflateView() {
        // Attaches the inflated children directly to this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.partial_check_button, this, true)
    }
}
