/*
 * Provides property delegates that read extras from the Intent of an activity, or of a fragment's
 * host activity, plus a settable non-null holder. Each public bind function pairs a key with a
 * private lookup lambda and passes both to a factory that wraps them in a Lazy delegate. The
 * lookup runs with the property owner as receiver. Required string bindings throw
 * IllegalStateException when the extra is absent, while optional and serializable bindings yield
 * null.
 */
package com.zaldavio.kutility.ext

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The extra is read with getSerializableExtra and cast to T by the generic required factory; an
 * absent extra gives null.
 */
fun <T : Any> AppCompatActivity.bindSerializableExtra(key: String) : ReadOnlyProperty<AppCompatActivity, T?> = required(key, intentBinderSerializable)
fun <T : Any> Fragment.bindSerializableExtra(key: String) : ReadOnlyProperty<Fragment, T?> = required(key, intentBinderSerializable)
fun AppCompatActivity.bindStringExtraOptional(key: String) : ReadOnlyProperty<AppCompatActivity, String?> = requiredKeyOptional(key, intentBinder)
fun Fragment.bindStringExtraOptional(key: String) : ReadOnlyProperty<Fragment, String?> = requiredKeyOptional(key, intentBinder)

fun AppCompatActivity.bindStringExtra(key: String) : ReadOnlyProperty<AppCompatActivity, String> = requiredKey(key, intentBinder)
fun Fragment.bindStringExtra(key: String) : ReadOnlyProperty<Fragment, String> = requiredKey(key, intentBinder)


private val AppCompatActivity.intentBinder : AppCompatActivity.(String) -> String? get() = { it:String -> intent.getStringExtra(it) }
/**
 * activity is null while the fragment is detached, so the lookup gives null and bindStringExtra on
 * a fragment then throws.
 */
private val Fragment.intentBinder : Fragment.(String) -> String? get() = { it:String -> activity?.intent?.getStringExtra(it) }

private val AppCompatActivity.intentBinderSerializable : AppCompatActivity.(String) -> Any? get() = { it:String -> intent.getSerializableExtra(it) }
private val Fragment.intentBinderSerializable : Fragment.(String) -> Any? get() = { it:String -> activity?.intent?.getSerializableExtra(it) }


/**
 * Example: if key "id" is missing from the Intent, a read of the property throws with both "id"
 * and the property name in the message.
 */
private fun <T> requiredKey(id: String, finderIntent : T.(String) -> String?) : Lazy<T, String>
        = Lazy<T, String> { t : T, desc -> t.finderIntent(id) ?: valueNotFound(id, desc) }

private fun <T> requiredKeyOptional(id: String, finderIntent : T.(String) -> String?) : Lazy<T, String?>
        = Lazy<T, String?> { t : T, desc -> t.finderIntent(id) }

private fun <T : Any> requiredKeySerializeble(id: String, finderIntent : T.(String) -> T?)
        : Lazy<T, T> = Lazy<T, T> { t, desc -> t.finderIntent(id) ?: valueNotFound(id, desc) }

/**
 * The lookup result is cast to V with as?, so nothing here throws on a missing key.
 */
private fun <T, V : Any> required(id: String, finder: T.(id: String) -> Any?): Lazy<T, V?> =
        Lazy { t: T, desc -> t.finder(id) as? V }




private fun valueNotFound(id: String, desc: KProperty<*>): Nothing =
        throw IllegalStateException(" String value by key -  $id for '${desc.name}' not found.")

object DelegatesExt {
    /**
     * A non-null property without an initial value: a read before the first set throws
     * IllegalStateException.
     */
    fun <T> notNullSingleValue(): ReadWriteProperty<Any?, T> = NotNullSingleValueVar()

    // Holds null until the first setValue, and later sets overwrite it. If T is nullable, setting
    // null makes reads throw again.
    private class NotNullSingleValueVar<T> : ReadWriteProperty<Any?, T> {
        private var value: T? = null

        override fun getValue(thisRef: Any?, property: KProperty<*>): T =
                value ?: throw IllegalStateException("${property.name} not initialized")

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            this.value = value
        }
    }
}
