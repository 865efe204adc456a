/*
 * Extension functions that read colors, drawables, dimensions, integers, arrays and strings from
 * Android resources, mostly through ContextCompat or the Context's Resources. Each Fragment
 * variant delegates to its Context version through the nullable context. A detached fragment
 * therefore gets null, 0, 0F or an empty string instead of a lookup. The name-based getters first
 * turn a name into an id with getIdentifier in the app's own package, then call the id-based
 * getters.
 */
package com.zaldavio.kutility.ext

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.annotation.ArrayRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.IntegerRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Get color from resources by it's id.
 */
@ColorInt
fun Context.getColorCompat(@ColorRes resId: Int): Int {
    return ContextCompat.getColor(this, resId)
}

@ColorInt
fun Fragment.getColorCompat(@ColorRes colorResId: Int): Int? {
    // A null context means the fragment is not attached, and then null is returned.
    return context?.getColorCompat(colorResId)
}

fun Context.getColorStateListCompat(@ColorRes resId: Int): ColorStateList? {
    return ContextCompat.getColorStateList(this, resId)
}

fun Fragment.getColorStateListCompat(@ColorRes colorResId: Int): ColorStateList? {
    return context?.getColorStateListCompat(colorResId)
}

fun Context.getInteger(@IntegerRes resId: Int): Int {
    return resources.getInteger(resId)
}

fun Context.getIntArray(@ArrayRes resId: Int): IntArray {
    return resources.getIntArray(resId)
}

fun Context.getStringArray(@ArrayRes resId: Int): Array<String> {
    return resources.getStringArray(resId)
}

/**
 * Get drawable from resources by it's id.
 */
fun Context.getDrawableCompat(@DrawableRes resId: Int): Drawable? {
    return ContextCompat.getDrawable(this, resId)
}

fun Fragment.getDrawableCompat(@DrawableRes drawableResId: Int): Drawable? {
    return context?.getDrawableCompat(drawableResId)
}

fun Context.getDimensionCompat(@DimenRes resId: Int): Float {
    return resources.getDimension(resId)
}

fun Fragment.getDimensionCompat(@DimenRes resId: Int): Float {
    // Falls back to 0F when the fragment has no context, which looks the same as a real zero
    // dimension.
    return context?.getDimensionCompat(resId) ?: 0F
}

fun Context.getDimensionPixelSizeCompat(@DimenRes resId: Int): Int {
    // Rounds to whole pixels and keeps any nonzero value at least 1 pixel, so 1.5px becomes 2.
    return resources.getDimensionPixelSize(resId)
}

fun Fragment.getDimensionPixelSizeCompat(@DimenRes resId: Int): Int {
    return context?.getDimensionPixelSizeCompat(resId) ?: 0
}

fun Context.getDimensionPixelOffsetCompat(@DimenRes resId: Int): Int {
    // Truncates instead of rounding, so 1.5px becomes 1 here, where the pixel-size getter gives 2.
    return resources.getDimensionPixelOffset(resId)
}

fun Fragment.getDimensionPixelOffsetCompat(@DimenRes resId: Int): Int {
    return context?.getDimensionPixelOffsetCompat(resId) ?: 0
}

/**
 * Get drawable from resources by it's name
 */
fun Context.getDrawableByName(drawableName: String): Drawable? {
    // getIdentifier returns 0 for an unknown name, and that 0 is passed on unchanged as the id.
    val resId = resources.getIdentifier(drawableName, "drawable", packageName)
    return getDrawableCompat(resId)
}

fun Fragment.getDrawableByName(drawableName: String): Drawable? {
    return context?.getDrawableByName(drawableName)
}

/**
 * Get string from resources by it's name
 */
fun Context.getStringByName(stringName: String): String {
    val resId = resources.getIdentifier(stringName, "string", packageName)
    return getString(resId)
}

fun Fragment.getStringByName(stringName: String): String {
    return context?.getStringByName(stringName) ?: ""
}
