/*
 * Answers the permission screen's questions from system services: whether this app's notification
 * listener is enabled, and whether the app is exempt from battery optimisation. ChannelHelper
 * builds the high-importance, vibrating channel for the test notification.
 */
package viewmodel

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.PowerManager

import androidx.core.app.NotificationManagerCompat

import com.rishabhk.notificationhistorylog.savemynoti.App

/** Data and checks of the permission screen. */
class PermissionViewModel(private val app: App) {
    /** Whether the listener was enabled when last seen, so only a real change posts the test notification. */
    var wasListenerEnabled = isListenerEnabled()

    fun context(): Context = app

    /**
     * True when this package is among those with an enabled listener; it is read again on each
     * call, so it reflects changes made in settings.
     */
    fun isListenerEnabled() = NotificationManagerCompat.getEnabledListenerPackages(app).contains(app.packageName)

    /**
     * Asks the power service about this package on each call, so the result follows changes made
     * in settings.
     */
    fun isIgnoringBatteryOptimizations() =
        (app.getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(app.packageName)
}

/** Makes the channel of the test notification. */
object ChannelHelper {
    /**
     * The id is fixed, so every call describes the same channel, made with high importance.
     */
    fun createChannel(title: String) = NotificationChannel("notification_test", title, NotificationManager.IMPORTANCE_HIGH)

    fun configureChannel(channel: NotificationChannel) = channel.enableVibration(true)
}
