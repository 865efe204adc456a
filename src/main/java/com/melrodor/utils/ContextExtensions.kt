/*
 * Adds extension functions on Context and Fragment for theme colour lookup, toasts, layout
 * inflation, compat resource lookups, dialogs, a connectivity check and dp-to-pixel conversion.
 * The resource-id dialog overloads resolve their ids with getString and delegate to the String
 * overloads. Those overloads build, show and return an AlertDialog, and each button runs its
 * optional callback and then dismisses the dialog. The builder-returning showSimpleDialog does not
 * show anything, so the caller must show or create the dialog. The ContextExtensions object
 * exposes dpToPx as an ordinary function call.
 */
package com.melrodor.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.zaldavio.kutility.ext.onClick
import com.melrodor.chat.R

/**
 * requireActivity throws IllegalStateException when the fragment is not attached, so only call
 * this while attached.
 */
fun Fragment.activity(): Activity = requireActivity()

fun Context.getColorFromAttrs(resId: Int): Int {
    val typedValue = TypedValue()
    // Passing true follows attribute references to their final value. If the attribute cannot be
    // resolved, data keeps the TypedValue default of 0.
    theme.resolveAttribute(resId, typedValue, true)
    return typedValue.data
}

fun Context.toastSH(text: CharSequence) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}

fun Context.toastSH(resId: Int) {
    Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
}


fun Context.toastLN(text: CharSequence) {
    Toast.makeText(this, text, Toast.LENGTH_LONG).show()
}

fun Context.toastLN(resId: Int) {
    Toast.makeText(this, resId, Toast.LENGTH_LONG).show()
}

/**
 * With a null root, the layout's own root layout parameters are not resolved against any parent.
 */
fun Context.inflate(resId: Int): View = LayoutInflater.from(this).inflate(resId, null, false)

fun Context.getColorCompat(resId: Int): Int = ContextCompat.getColor(this, resId)

fun Context.getDrawableCompat(resId: Int): Drawable? = ContextCompat.getDrawable(this, resId)

/**
 * Creates a dialog builder, optionally with the given layout as its view.
 * A click on the inflated layout calls [viewClickListener] with the builder.
 */
fun Context.showSimpleDialog(
    resId: Int? = null,
    cancelable: Boolean = true,
    viewClickListener: (builder: AlertDialog.Builder) -> Unit
): AlertDialog.Builder {
    // Only the builder is returned, so the click listener below receives the builder and not a
    // shown dialog.
    val builder = AlertDialog.Builder(this)
    resId?.let {
        val view = LayoutInflater.from(this).inflate(it, null)
        builder.setView(view)
        view.onClick { viewClickListener(builder) }
    }
    builder.setCancelable(cancelable)
    return builder
}


@JvmOverloads
fun Context.showAgreementDialog(
    title: Int,
    mess: Int,
    onCancelClick: (() -> Unit)? = null,
    onOkClick: (() -> Unit)? = null
): AlertDialog = showAgreementDialog(getString(title), getString(mess), onCancelClick, onOkClick)

@JvmOverloads
fun Context.showAgreementDialog(
    title: String,
    mess: String,
    onCancelClick: (() -> Unit)? = null,
    onOkClick: (() -> Unit)? = null
): AlertDialog {
    return AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(mess)
        .setPositiveButton(getString(R.string.btn_ok)) { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The callback runs before the dismiss, so it still sees the dialog open.
                onOkClick?.invoke()
                dialog.dismiss()
            }
        }
        .setNegativeButton(getString(R.string.btn_cancel)) { dialog, which ->
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                onCancelClick?.invoke()
                dialog.dismiss()
            }
        }
        .show()
}

@JvmOverloads
fun Context.showSimpleDialog(
    title: String,
    mess: String,
    onOkClick: (() -> Unit)? = null
): AlertDialog {
    return AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(mess)
        .setPositiveButton(getString(R.string.btn_ok)) { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                onOkClick?.invoke()
                dialog.dismiss()
            }
        }
        .show()
}

fun Context.showSimpleDialog(title: Int, body: Int, onOkClick: (() -> Unit)?) {
    this.showSimpleDialog(getString(title), getString(body), onOkClick)
}

 fun Context.isOnline(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // A null active network, meaning no connection at all, falls through to false.
    val netInfo = cm.activeNetworkInfo
    // A network that is still connecting already counts as online.
    if (netInfo !=null && netInfo.isConnectedOrConnecting ){
        return true
    }
    return false
}

fun Context.dpToPx(dps: Int): Int {
    val r = this.resources
    // Math.round rounds halves up, for example 3 dp at density 1.5 gives 4.5, which becomes 5, and
    // 16 dp at density 2 gives 32.
    return Math.round(dps * r.displayMetrics.density)
}

fun Context.getDrawableFromVector(res: Int) : VectorDrawableCompat? {
    // create returns null when the resource cannot be loaded as a vector drawable.
    return VectorDrawableCompat.create(resources, res, theme)
}

/**
 * Static-style access to [dpToPx] as ContextExtensions.dpToPx(context, dps).
 */
object ContextExtensions {
    fun dpToPx(context: Context, dps: Int): Int = context.dpToPx(dps)
}
