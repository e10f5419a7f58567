/*
 * Reads a lazy's value for a delegated property; the property is ignored.
 */
package storage

import kotlin.reflect.KProperty

object StorageValues {
    /** The value of the lazy [value] that backs [property]. */
    fun <T> get(value: Lazy<T>, @Suppress("UNUSED_PARAMETER") property: KProperty<*>) = value.value
}
