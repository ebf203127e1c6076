/*
 * Declares the get and set pair that a property delegate implements, keyed by owner and property.
 */
package delegate

import app.callable.ValueCallable

interface ReadWriteProperty<in T, V> {

    fun setValue(thisRef: T, property: ValueCallable<*>, value: V)
    fun getValue(thisRef: T, property: ValueCallable<*>): V
}
