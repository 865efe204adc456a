package com.zaldavio.kutility

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import kotlin.math.ceil

object AndroidUtilities {

    fun dp(context: Context, value: Float): Int =
            if (value == 0f) 0 else ceil(context.resources.displayMetrics.density * value).toInt()

    fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
