/*
 * Stores nothing itself: reads go through getter and writes through setter on whatever view()
 * returns. The property therefore always matches the view's current state, even after other code
 * changes that value on the view.
 */
package com.sydato.ui.ui

import android.view.View
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property delegate that reads and writes a value of a view directly, for example its alpha:
 * `var alpha by ViewProperty({ findViewById<ImageView>(R.id.badge) }, View::getAlpha, View::setAlpha)`.
 * The view is looked up on every access.
 */
class ViewProperty<V : View, T>(
        private val view: () -> V,
        private val getter: (V) -> T,
        private val setter: (V, T) -> Unit
) : ReadWriteProperty<Any?, T> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return getter(view())
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        setter(view(), value)
    }
}
