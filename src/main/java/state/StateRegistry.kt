/*
 * Restored state is handed out once per key: consumeRestored removes the key, so a second call
 * gives null, as it does when nothing was restored.
 */
package state

import android.os.Bundle

/** Hands out the state restored under each key, once, and keeps the providers of the state to save. */
class StateRegistry(private val restored: Bundle?) {
    val providers = mutableMapOf<String, Any>()

    fun consumeRestored(key: String): Bundle? {
        val state = restored?.getBundle(key)
        restored?.remove(key)
        return state
    }

    fun registerProvider(key: String, provider: Any) {
        // A provider under a key already used replaces the old one.
        providers[key] = provider
    }
}
