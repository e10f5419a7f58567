package androidx.navigation.fragment

import android.content.Context
import android.os.Bundle

import state.StateRegistry

/** A lifecycle: [a] adds an observer, [f] removes one. */
class FragmentLifecycle {
    val observers = mutableListOf<Any>()

    fun a(observer: Any) = observers.add(observer)

    fun f(observer: Any) = observers.remove(observer)
}

/** Holds a fragment's state registry [x]. */
class SavedStateController(@JvmField val x: StateRegistry)

/** The fragments that a fragment holds. */
class ChildFragmentManager

/**
 * The fragment that hosts navigation, attached to [host] when that is not null. Its members keep
 * the short names their callers use: [z] arguments, [S_3] id, [k0] lifecycle, [o0] saved state,
 * [v0] graph id.
 */
class NavHostFragment(private val host: Context?, @JvmField val z: Bundle?, @JvmField val S_3: Int, restored: Bundle?) {
    @JvmField val k0 = FragmentLifecycle()
    @JvmField val o0 = SavedStateController(StateRegistry(restored))
    @JvmField var v0 = 0
    private val childFragmentManager = ChildFragmentManager()
    private val viewModelStore = mutableMapOf<String, Any>()

    fun i() = host

    fun J() = host ?: throw IllegalStateException("Fragment $this not attached to a context.")

    fun h() = childFragmentManager

    fun e() = viewModelStore

    fun f() = k0
}
