/*
 * Starts intents from a given activity, so each new screen opens over it.
 */
package intents

import android.app.Activity
import android.content.Intent

/** Starts settings screens from [activity]. */
class IntentLauncher(private val activity: Activity) {
    fun launch(intent: Intent) = activity.startActivity(intent)
}
