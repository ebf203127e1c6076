/*
 * Backs a delegated property with a value that starts empty. Reading it before the first write
 * throws IllegalStateException naming the property.
 */
package delegate

import app.callable.ValueCallable

/**
 * Implementation for [NotNullDelegates.notNull]
 */
internal class NotNullVar<T : Any>() : ReadWriteProperty<Any?, T> {
    private var value: T? = null

    public override fun setValue(thisRef: Any?, property: ValueCallable<*>, value: T) {
        this.value = value
    }

    public override fun getValue(thisRef: Any?, property: ValueCallable<*>): T {
        // Null can only mean "never set", because the setter accepts only non-null T.
        return value ?: throw IllegalStateException("Property ${property.name} should be initialized before get.")
    }

}
