/*
 * Extension members that let a Fragment reach its host activity's bar heights, title, options
 * menu, result and finish calls, doing nothing or yielding a fallback when no activity is
 * attached. The argument helpers return Lazy delegates meant for use with `by`: the arguments
 * Bundle is read on first access, not when the delegate is created, and that value is then cached.
 * A reified helper builds a tag string from a fragment class.
 */
package com.zaldavio.kutility.ext

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.SparseArray
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.zaldavio.kutility.AndroidUtilities
import com.zaldavio.kutility.navigationBarHeight
import com.zaldavio.kutility.statusBarHeight

/**
 * Falls back to 0 when detached, so callers cannot tell a missing activity from a zero-height bar;
 * navBarHeight below does the same.
 */
val Fragment.statusBarHeight: Int
    get() = activity?.statusBarHeight ?: 0

val Fragment.navBarHeight: Int
    get() = activity?.navigationBarHeight ?: 0

fun Fragment.hideKeyboard() {
    // Skips silently when the fragment is detached or has no view, such as before onCreateView or
    // after onDestroyView.
    if (context != null && view != null) {
        AndroidUtilities.hideKeyboard(context!!, view!!)
    }
}

fun Fragment.setTitle(@StringRes titleResId: Int) {
    activity?.setTitle(titleResId)
}

fun Fragment.setTitle(title: String) {
    activity?.title = title
}

fun Fragment.invalidateOptionsMenu() {
    activity?.supportInvalidateOptionsMenu()
}

/**
 * Mirrors the Activity result codes so fragment code can pass them to setResult below without an
 * Activity qualifier.
 */
val Fragment.RESULT_CANCELED
    get() = Activity.RESULT_CANCELED

val Fragment.RESULT_FIRST_USER
    get() = Activity.RESULT_FIRST_USER

val Fragment.RESULT_OK
    get() = Activity.RESULT_OK

/**
 * Sets the host activity's result, not a fragment result; with data left as null,
 * setResult(RESULT_OK) sends no Intent.
 */
fun Fragment.setResult(resultCode: Int, data: Intent? = null) {
    activity?.setResult(resultCode, data)
}

fun Fragment.finish() {
    activity?.finish()
}

/**
 * The first read of the property fetches the value once; later edits to the arguments Bundle are
 * not seen. A null arguments Bundle yields defValue, and a missing key yields it through
 * getBoolean's own default.
 */
fun Fragment.booleanArgument(key: String, defValue: Boolean) = lazy {
    arguments?.getBoolean(key, defValue) ?: defValue
}

fun Fragment.byteArgument(key: String, defValue: Byte) = lazy {
    arguments?.getByte(key, defValue) ?: defValue
}

fun Fragment.shortArgument(key: String, defValue: Short) = lazy {
    arguments?.getShort(key, defValue) ?: defValue
}

fun Fragment.intArgument(key: String, defValue: Int) = lazy {
    arguments?.getInt(key, defValue) ?: defValue
}

fun Fragment.longArgument(key: String, defValue: Long) = lazy {
    arguments?.getLong(key, defValue) ?: defValue
}

fun Fragment.floatArgument(key: String, defValue: Float) = lazy {
    arguments?.getFloat(key, defValue) ?: defValue
}

fun Fragment.doubleArgument(key: String, defValue: Double) = lazy {
    arguments?.getDouble(key, defValue) ?: defValue
}

fun Fragment.charArgument(key: String, defValue: Char) = lazy {
    arguments?.getChar(key, defValue) ?: defValue
}

fun Fragment.charSequenceArgument(key: String, defValue: CharSequence? = null) = lazy {
    arguments?.getCharSequence(key, defValue) ?: defValue
}

fun Fragment.stringArgument(key: String, defValue: String? = null) = lazy {
    arguments?.getString(key, defValue) ?: defValue
}

fun Fragment.booleanArrayArgument(key: String, defValue: BooleanArray? = null) = lazy {
    // Array getters take no default, so the elvis supplies defValue when the key is absent, maps
    // to another type, or arguments is null; for example, an absent key makes getBooleanArray
    // return null, giving defValue.
    arguments?.getBooleanArray(key) ?: defValue
}

fun Fragment.byteArrayArgument(key: String, defValue: ByteArray) = lazy {
    arguments?.getByteArray(key) ?: defValue
}

fun Fragment.shortArrayArgument(key: String, defValue: ShortArray? = null) = lazy {
    arguments?.getShortArray(key) ?: defValue
}

fun Fragment.intArrayArgument(key: String, defValue: IntArray? = null) = lazy {
    arguments?.getIntArray(key) ?: defValue
}

fun Fragment.longArrayArgument(key: String, defValue: LongArray? = null) = lazy {
    arguments?.getLongArray(key) ?: defValue
}

fun Fragment.doubleArrayArgument(key: String, defValue: DoubleArray? = null) = lazy {
    arguments?.getDoubleArray(key) ?: defValue
}

fun Fragment.floatArrayArgument(key: String, defValue: FloatArray? = null) = lazy {
    arguments?.getFloatArray(key) ?: defValue
}

fun Fragment.charArrayArgument(key: String, defValue: CharArray? = null) = lazy {
    arguments?.getCharArray(key) ?: defValue
}

fun Fragment.charSequenceArrayArgument(key: String, defValue: Array<CharSequence>? = null) = lazy {
    arguments?.getCharSequenceArray(key) ?: defValue
}

fun Fragment.stringArrayArgument(key: String, defValue: Array<String>? = null) = lazy {
    arguments?.getStringArray(key) ?: defValue
}

fun Fragment.parcelableArrayArgument(key: String, defValue: Array<Parcelable>? = null) = lazy {
    arguments?.getParcelableArray(key) ?: defValue
}

/**
 * T is picked by the caller and the elements read back are not checked against it here.
 */
fun <T : Parcelable> Fragment.parcelableArrayListArgument(
    key: String,
    defValue: ArrayList<T>? = null
) = lazy {
    arguments?.getParcelableArrayList<T>(key) ?: defValue
}

fun <T : Parcelable> Fragment.parcelableSparseArrayArgument(
    key: String,
    defValue: SparseArray<T>
) = lazy {
    arguments?.getSparseParcelableArray<T>(key) ?: defValue
}

fun Fragment.intArrayListArgument(key: String, defValue: ArrayList<Int>? = null) = lazy {
    arguments?.getIntegerArrayList(key) ?: defValue
}

fun Fragment.charSequenceArrayListArgument(
    key: String,
    defValue: ArrayList<CharSequence>? = null
) = lazy {
    arguments?.getCharSequenceArrayList(key) ?: defValue
}

fun Fragment.stringArrayListArgument(key: String, defValue: ArrayList<String>? = null) = lazy {
    arguments?.getStringArrayList(key) ?: defValue
}

fun Fragment.bundleArgument(key: String, defValue: Bundle? = null) = lazy {
    arguments?.getBundle(key) ?: defValue
}

/**
 * Uses the fully qualified name, so two fragments with the same simple name in different packages
 * get different tags; reified inline lets T::class be read without passing a Class.
 */
inline fun <reified T : Fragment> fragmentTag() = T::class.java.name
