/*
 * Plain state of a navigation host fragment: a lifecycle that only records observers, a state
 * registry built from the restored bundle, a graph id, a child fragment manager and a view-model
 * store map keyed by string. Callers read and fill these fields; the class itself links none of
 * them.
 */
package androidx.navigation.fragment

import android.content.Context
import android.os.Bundle

import state.StateRegistry

/** A lifecycle and the observers added to it. */
class FragmentLifecycle {
    val observers = mutableListOf<Any>()

    fun addObserver(observer: Any) = observers.add(observer)

    fun removeObserver(observer: Any) = observers.remove(observer)
}

/** Holds a fragment's state registry. */
class SavedStateController(val savedStateRegistry: StateRegistry)

/** The fragments that a fragment holds. */
class FragmentManager

/** The fragment that hosts navigation, attached to [context] when that is not null. */
class NavHostFragment(val context: Context?, val arguments: Bundle?, val id: Int, restored: Bundle?) {
    val lifecycle = FragmentLifecycle()
    /**
     * The registry gets the restored bundle, so state saved under a key can be taken once through
     * consumeRestored.
     */
    val savedStateRegistryController = SavedStateController(StateRegistry(restored))
    var graphId = 0
    val childFragmentManager = FragmentManager()
    val viewModelStore = mutableMapOf<String, Any>()

    /**
     * A fragment made with a null context fails here, with a message naming it, instead of at a
     * later use.
     */
    fun requireContext() = context ?: throw IllegalStateException("Fragment $this not attached to a context.")
}
