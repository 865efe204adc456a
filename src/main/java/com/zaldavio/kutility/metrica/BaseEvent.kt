/*
 * Base for analytics events. It captures the user's country at construction, and toBundle and
 * toMap turn every @StatParam field of the concrete class and its superclasses into name-value
 * pairs by reflection. Subclasses add parameters just by declaring annotated fields.
 */
package com.zaldavio.kutility.metrica

import android.content.Context
import android.os.Bundle
import java.io.Serializable
import java.lang.reflect.Field
import java.util.ArrayList

abstract class BaseEvent(context: Context) : Serializable {

    @StatParam
    val country: String = StatHelper.getUserCountry(context)

    @Transient
    open val eventName: String = ""

    fun toBundle(): Bundle {
        val bundle = Bundle()
        getStatFields()
                .map {
                    // Primitive Int fields keep their type in the bundle, and any other field is
                    // stored as its toString text.
                    if (it.type == Int::class.javaPrimitiveType) {
                        it.isAccessible = true
                        bundle.putInt(it.name, it.getInt(this))
                    } else {
                        bundle.putString(it.name, it.get(this).toString())
                    }

                }

        return bundle
    }

    fun toMap(): Map<String, Any> {
        return getStatFields()
                .map { it.name to it.get(this) }
                .toMap()
    }

    private fun getStatFields(): Collection<Field> {
        return getStatFields(ArrayList(), this.javaClass)
    }

    /**
     * Superclass fields are gathered first, so country comes before any subclass fields in the
     * result.
     */
    private fun getStatFields(list: MutableList<Field>, clazz: Class<*>): Collection<Field> {
        clazz.superclass?.apply {
            list.addAll(getStatFields(list, this))
        }

        return list + clazz.declaredFields.filter { it.isAnnotationPresent(StatParam::class.java) }
                .onEach { it.isAccessible = true }
    }
}
