/*
 * Keeps its own copy of a view value that has no getter, and hands each new value to setter on the
 * view returned by view().
 */
package com.sydato.ui.ui

import android.view.View
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property delegate for a view value that the view cannot report back, such as a color filter:
 * the value is kept here and applied to the view on every write. Reads return the last value
 * written, starting with initialValue (which is not applied until the first write).
 */
class BackedViewProperty<V : View, T>(
        private val view: () -> V,
        private val setter: (V, T) -> Unit,
        initialValue: T
) : ReadWriteProperty<Any?, T> {

    private var value: T = initialValue

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return value
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
        // view() is called only on writes. getValue never touches the view, so the property can be
        // read before the view exists.
        setter(view(), value)
    }
}
