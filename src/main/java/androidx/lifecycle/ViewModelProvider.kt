/*
 * Returns the view model kept under a key, calling the factory with the extras only on the first
 * request for that key, so later calls get the same instance.
 */
package androidx.lifecycle

import kotlin.reflect.KClass

/** Gives the view models kept in [store], made by [factory] the first time. */
class ViewModelProvider(
    private val store: MutableMap<String, Any>,
    private val factory: (KClass<*>, Map<String, Any>) -> Any,
    private val extras: Map<String, Any>,
) {
    fun get(klass: KClass<*>, key: String) = store.getOrPut(key) { factory(klass, extras) }
}
