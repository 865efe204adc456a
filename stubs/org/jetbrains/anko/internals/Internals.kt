// Stand-in for the Anko library (not served by any registry), written from the app's callers.
package org.jetbrains.anko.internals

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

object AnkoInternals {

    /**
     * An explicit intent for [clazz]; each pair becomes an extra.
     */
    @JvmStatic
    fun <T> createIntent(ctx: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent {
        val intent = Intent(ctx, clazz)
        if (params.isNotEmpty()) {
            val extras = Bundle()
            for ((key, value) in params) putValue(extras, key, value)
            intent.putExtras(extras)
        }
        return intent
    }

    /**
     * Puts [value] under [key] with the Bundle setter for its type; a type a Bundle cannot hold
     * throws IllegalArgumentException.
     */
    @JvmStatic
    fun putValue(bundle: Bundle, key: String, value: Any?) {
        // A value of a type outside this list throws IllegalArgumentException here, where Anko
        // throws its own AnkoException. An array whose elements are not Strings, CharSequences or
        // Parcelables is stored as Serializable here, where Anko rejects it.
        when (value) {
            null -> bundle.putSerializable(key, null)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Boolean -> bundle.putBoolean(key, value)
            is Float -> bundle.putFloat(key, value)
            is Double -> bundle.putDouble(key, value)
            is Short -> bundle.putShort(key, value)
            is Byte -> bundle.putByte(key, value)
            is Char -> bundle.putChar(key, value)
            is String -> bundle.putString(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is Bundle -> bundle.putBundle(key, value)
            is Parcelable -> bundle.putParcelable(key, value)
            is IntArray -> bundle.putIntArray(key, value)
            is LongArray -> bundle.putLongArray(key, value)
            is BooleanArray -> bundle.putBooleanArray(key, value)
            is FloatArray -> bundle.putFloatArray(key, value)
            is DoubleArray -> bundle.putDoubleArray(key, value)
            is ByteArray -> bundle.putByteArray(key, value)
            is CharArray -> bundle.putCharArray(key, value)
            is ShortArray -> bundle.putShortArray(key, value)
            is Array<*> -> when {
                value.isArrayOf<String>() -> @Suppress("UNCHECKED_CAST") bundle.putStringArray(key, value as Array<String?>)
                value.isArrayOf<CharSequence>() -> @Suppress("UNCHECKED_CAST") bundle.putCharSequenceArray(key, value as Array<CharSequence?>)
                value.isArrayOf<Parcelable>() -> @Suppress("UNCHECKED_CAST") bundle.putParcelableArray(key, value as Array<Parcelable?>)
                else -> bundle.putSerializable(key, value as Serializable)
            }
            is Serializable -> bundle.putSerializable(key, value)
            else -> throw IllegalArgumentException("Extra \"$key\" has type ${value.javaClass.name}, which a Bundle cannot hold")
        }
    }
}
