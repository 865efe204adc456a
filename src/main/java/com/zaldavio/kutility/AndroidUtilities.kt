/*
 * Helpers for converting dp to pixels and for hiding the keyboard.
 */
package com.zaldavio.kutility

import android.content.Context
import android.view.View
import com.zaldavio.kutility.ext.inputMethodManager
import kotlin.math.ceil

object AndroidUtilities {

    /**
     * Rounds up, so density 2.75 and value 1 give 3; a value of zero returns before the metrics
     * are read.
     */
    fun dp(context: Context, value: Float): Int =
            if (value == 0f) 0 else ceil(context.resources.displayMetrics.density * value).toInt()

    fun hideKeyboard(context: Context, view: View) {
        context.inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
