/*
 * Short Kotlin extensions on views, text fields and Context, plus helpers for the API level and
 * logging; none of them keeps state.
 */
package com.zaldavio.kutility.ext

import android.app.AlarmManager
import android.content.Context
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

/**
 * The clicked view that the listener passes in is dropped, since action takes no arguments.
 */
fun View.onClick(action: () -> Unit) = setOnClickListener { action() }

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * GONE, not INVISIBLE, so the view also gives up its space in the layout.
 */
fun View.hide() {
    visibility = View.GONE
}

val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

fun TextView.stringText(): String = text.toString()

fun EditText.moveCursorToEnd() = setSelection(text.length)

/**
 * Deletes the character before the cursor, or the selected text, as a backspace key does.
 */
fun EditText.removeOneFromCursorPosition() {
    val start = selectionStart
    val end = selectionEnd
    when {
        // A selection in either direction is removed whole: start 5 and end 2 delete the range 2
        // to 5.
        start != end && start >= 0 -> text.delete(minOf(start, end), maxOf(start, end))
        // With no selection, a cursor at 0 or at -1 deletes nothing.
        start > 0 -> text.delete(start - 1, start)
    }
}

fun String?.isNotNullOrEmpty(): Boolean = !this.isNullOrEmpty()

val Context.alarmManager: AlarmManager
    get() = getSystemService(Context.ALARM_SERVICE) as AlarmManager

val Context.inputMethodManager: InputMethodManager
    get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

val Context.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(this)

/**
 * The property above, this function and the next one all compile to getLayoutInflater(Context);
 * the JvmName annotations keep their JVM signatures apart.
 */
@JvmName("layoutInflaterOf")
fun Context.getLayoutInflater(): LayoutInflater = LayoutInflater.from(this)

@JvmName("layoutInflaterFrom")
fun getLayoutInflater(context: Context): LayoutInflater = LayoutInflater.from(context)

fun hasMarshMallow(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

fun throwNotImplementedException(): Nothing = throw NotImplementedError()

/**
 * Logs under the caller's class name.
 */
fun Any.log(message: String) {
    Log.d(javaClass.simpleName, message)
}
