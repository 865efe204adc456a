/*
 * Shows an image with rounded corners of radius 5 and 2 px padding on each side. It always reports
 * a fixed square size of dp(160), whatever its parent offers.
 */
package com.melrodor.chats.chat.ui

import android.content.Context
import android.util.AttributeSet

import com.zaldavio.kutility.AndroidUtilities
import com.makeramen.roundedimageview.RoundedImageView

class ChatImageView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0
): RoundedImageView(context, attrs, defStyleAttr) {
    init {
        cornerRadius = 5.0f
        setPadding(2, 2, 2, 2)
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both measure specs are ignored, so layout parameters cannot change the view's size.
        setMeasuredDimension(AndroidUtilities.dp(context, 160f), AndroidUtilities.dp(context, 160f))
    }
}
