/*
 * Each access goes straight to SPUtil with no caching. The type of default therefore decides which
 * SharedPreferences getter is used; a Boolean default, for example, reads with getBoolean.
 */
package com.seldarel.commonlib.utils.sp

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate over [SPUtil]: reading the property reads the stored value of [name] (or
 * [default] when nothing is stored), assigning it stores the new value.
 */
class Preference<T>(private val context: Context, private val name: String, private val default: T) :
    ReadWriteProperty<Any?, T> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return SPUtil.get(context, name, default)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // Assigning null removes the key through SPUtil.set.
        SPUtil.set(context, name, value)
    }
}
