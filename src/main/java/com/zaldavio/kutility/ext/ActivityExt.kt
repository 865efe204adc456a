/*
 * Extension helpers for Activity: a theme query for translucent status, keyboard dismissal, and
 * many functions that each wrap one Intent extra getter in a Kotlin lazy delegate for use with
 * `by` properties. Each delegate reads the activity's intent only on the first access of its
 * property, then caches that value, so a later setIntent is not seen by a property already read.
 * Reading one before the activity has an intent, such as during construction, fails; read them
 * from onCreate or later.
 */
package com.zaldavio.kutility.ext

import android.app.Activity
import android.os.Parcelable
import com.zaldavio.kutility.whenKitkat
import org.jetbrains.anko.contentView

/**
 * Returns whether the theme specifies translucent status bar.
 */
@Suppress("unused")
val Activity.hasTranslucentStatus: Boolean get() {
    // The getter returns whatever whenKitkat returns, given one lambda that reads the theme
    // attribute and another that yields false.
    return whenKitkat({
        // Index 0 of the returned TypedArray maps to the single attribute requested here; false is
        // used when the theme does not set it.
        val arr = theme.obtainStyledAttributes(intArrayOf(android.R.attr.windowTranslucentStatus))
        val hasStatus = arr.getBoolean(0, false)
        // The TypedArray must be recycled once read, so the value is copied into hasStatus first
        // and returned afterwards.
        arr.recycle()
        hasStatus
    }, { false })
}

/**
 * Hide the keyboard.
 */
@Suppress("unused")
fun Activity.hideKeyboard() {
    val view = this.contentView
    // contentView may be null, for example before setContentView, and then nothing happens.
    if (view != null) {
        val windowToken = view.windowToken
        // A view not attached to a window has no token, so the call is skipped.
        if (windowToken != null) {
            // A flag value of 0 passes no extra hide options.
            inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
        }
    }
}

/**
 * Lazy accessors for the activity's intent extras.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Activity.boolean(key: String, defaultValue: Boolean)
        = lazy { intent.getBooleanExtra(key, defaultValue) }

@Suppress("NOTHING_TO_INLINE")
inline fun Activity.byte(key: String, defaultValue: Byte)
        = lazy { intent.getByteExtra(key, defaultValue) }

@Suppress("NOTHING_TO_INLINE")
inline fun Activity.short(key: String, defaultValue: Short)
        = lazy { intent.getShortExtra(key, defaultValue) }

@Suppress("NOTHING_TO_INLINE")
inline fun Activity.int(key: String, defaultValue: Int)
        = lazy { intent.getIntExtra(key, defaultValue) }

@Suppress("NOTHING_TO_INLINE")
inline fun Activity.long(key: String, defaultValue: Long)
        = lazy { intent.getLongExtra(key, defaultValue) }

@Suppress("NOTHING_TO_INLINE")
inline fun Activity.float(key: String, defaultValue: Float)
        = lazy { intent.getFloatExtra(key, defaultValue) }

@Suppress("NOTHING_TO_INLINE")
inline fun Activity.double(key: String, defaultValue: Double)
        = lazy { intent.getDoubleExtra(key, defaultValue) }

@Suppress("NOTHING_TO_INLINE")
inline fun Activity.char(key: String, defaultValue: Char)
        = lazy { intent.getCharExtra(key, defaultValue) }

/**
 * This getter and the object and array getters below return null when the key is absent. Kotlin
 * sees a platform type, so declare the property as nullable.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Activity.charSequence(key: String)
        = lazy { intent.getCharSequenceExtra(key) }

@Suppress("NOTHING_TO_INLINE")
inline fun Activity.string(key: String)
        = lazy { intent.getStringExtra(key) }

/**
 * The reified T only fixes the declared element type passed to the typed getter.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun <reified T : Parcelable> Activity.parcelable(key: String)
        = lazy { intent.getParcelableExtra<T>(key) }

/**
 * This yields a plain Serializable, which the caller must cast to its own type.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Activity.serializable(key: String)
        = lazy { intent.getSerializableExtra(key) }

@Suppress("NOTHING_TO_INLINE")
inline fun Activity.booleanArray(key: String)
        = lazy { intent.getBooleanArrayExtra(key) }

@Suppress("NOTHING_TO_INLINE")
inline fun Activity.byteArray(key: String)
        = lazy { intent.getByteArrayExtra(key) }

@Suppress("NOTHING_TO_INLINE")
inline fun Activity.shortArray(key: String)
        = lazy { intent.getShortArrayExtra(key) }

@Suppress("NOTHING_TO_INLINE")
inline fun Activity.intArray(key: String)
        = lazy { intent.getIntArrayExtra(key) }

@Suppress("NOTHING_TO_INLINE")
inline fun Activity.longArray(key: String)
        = lazy { intent.getLongArrayExtra(key) }

@Suppress("NOTHING_TO_INLINE")
inline fun Activity.doubleArray(key: String)
        = lazy { intent.getDoubleArrayExtra(key) }

@Suppress("NOTHING_TO_INLINE")
inline fun Activity.floatArray(key: String)
        = lazy { intent.getFloatArrayExtra(key) }

@Suppress("NOTHING_TO_INLINE")
inline fun Activity.charArray(key: String)
        = lazy { intent.getCharArrayExtra(key) }

@Suppress("NOTHING_TO_INLINE")
inline fun Activity.charSequenceArray(key: String)
        = lazy { intent.getCharSequenceArrayExtra(key) }

@Suppress("NOTHING_TO_INLINE")
inline fun Activity.stringArray(key: String)
        = lazy { intent.getStringArrayExtra(key) }

/**
 * Unlike parcelable, this is untyped: the elements come back as Parcelable.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Activity.parcelableArray(key: String)
        = lazy { intent.getParcelableArrayExtra(key) }

@Suppress("NOTHING_TO_INLINE")
inline fun <reified T : Parcelable> Activity.parcelableArrayList(key: String)
        = lazy { intent.getParcelableArrayListExtra<T>(key) }

/**
 * This reads an ArrayList of Integer, which Kotlin exposes as ArrayList<Int>.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Activity.intArrayList(key: String)
        = lazy { intent.getIntegerArrayListExtra(key) }

@Suppress("NOTHING_TO_INLINE")
inline fun Activity.charSequenceArrayList(key: String)
        = lazy { intent.getCharSequenceArrayListExtra(key) }

@Suppress("NOTHING_TO_INLINE")
inline fun Activity.stringArrayList(key: String)
        = lazy { intent.getStringArrayListExtra(key) }

@Suppress("NOTHING_TO_INLINE")
inline fun Activity.bundle(key: String)
        = lazy { intent.getBundleExtra(key) }
