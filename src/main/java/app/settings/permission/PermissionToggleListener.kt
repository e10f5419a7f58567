/*
 * Keeps a permission toggle in step with the real system state: when the user flips it, the toggle
 * is put back to the actual state and a system settings screen is opened so the permission can be
 * changed there. Mode 0 checks battery optimization through the view model, and any other mode
 * checks notification listener access through the list of enabled listener packages. In the
 * listener mode, the view model's wasListenerEnabled flag is compared with the current state on
 * every call, and a notification is posted once the listener is found enabled while the flag is
 * still false.
 */
package app.settings.permission

import viewmodel.ChannelHelper
import viewmodel.PermissionViewModel
import intents.IntentLauncher
import logging.Logger

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.CompoundButton
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.android.gms.internal.ads.lt
import com.rishabhk.notificationhistorylog.savemynoti.App
import com.rishabhk.notificationhistorylog.savemynoti.NotificationListenerExampleService
import com.rishabhk.notificationhistorylog.savemynoti.R

/**
 * listener to the toggles for toggling permissions
 * @param viewModel view model of the view which provides us the necessary data and methods.
 * @param launcher [IntentLauncher] instance to launch the settings intents.
 * @param mode 0 is used for battery optimization toggle item, any other value is used for notification listener toggle item.
 */
class PermissionToggleListener(private val viewModel: PermissionViewModel,
                               private val launcher:IntentLauncher,
                               private val mode: Int):
    CompoundButton.OnCheckedChangeListener {

    /**
     * Runs for user taps and also for the code's own changes to isChecked below. The button is
     * dereferenced with !! whenever the toggle disagrees with the system state, so it must be
     * non-null then.
     */
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        when(mode){
            0->{
                val isIgnoringOptimizations = viewModel.isIgnoringBatteryOptimizations()
                /** if the toggle already matches the current state we don't have to do anything.
                 * otherwise we revert the toggle and open the settings */
                if (isChecked == isIgnoringOptimizations) return
                // Revert the toggle to the real state. This fires onCheckedChanged again, but then
                // isChecked equals isIgnoringOptimizations and that call returns at once.
                button!!.isChecked = isIgnoringOptimizations
                /** the settings screen is only opened on android 6 and above. */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val app = viewModel.context() as App
                    // Fills the alert message's format placeholders with the app name taken from
                    // resources.
                    val permAlertMsg = java.lang.String.format(
                        app.resources.getString(R.string.battery_optimization_disable_alert_msg),
                        app.resources.getString(R.string.app_name)
                    )
                    val intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                    try {
                        // The reminder toast is shown only when launch returns without throwing,
                        // so a failed launch shows only the fallback toast below.
                        launcher.launch(intent)
                        val duration = Toast.LENGTH_LONG
                        Toast.makeText(viewModel.context(), permAlertMsg, duration).show()
                    } catch (ex: Exception) {
                        Logger.error(ex)
                        Toast.makeText(
                            viewModel.context(),
                            "Unable to open settings, please manually open settings and grant the permission.",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
            else->{
                val context = viewModel.context()
                val enabledListeners = NotificationManagerCompat.getEnabledListenerPackages(context)
                val packageName = context.packageName
                // Access counts as granted only when this app's own package name appears in the
                // enabled listener packages.
                val enabled = enabledListeners.contains(packageName)
                if(isChecked != enabled) {
                    // Like the battery branch, this re-enters onCheckedChanged with isChecked
                    // equal to enabled, so the nested call skips opening settings but still
                    // reaches the notification check below.
                    button!!.isChecked = enabled
                    val componentName = NotificationListenerExampleService::class.java.name
                    // On API 30 and above, the settings screen for a single listener is opened,
                    // identified by the flattened "package/class" component name.
                    val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Intent("android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS")
                            .putExtra(
                                Settings.EXTRA_NOTIFICATION_LISTENER_COMPONENT_NAME,
                                ComponentName(
                                    viewModel.context().packageName,
                                    componentName
                                ).flattenToString()
                            )
                    } else {
                        // Below API 30, the general listener list is opened, and the same
                        // "package/class" key is passed both as a direct extra and inside the
                        // show_fragment_args bundle.
                        Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
                            .putExtra(
                                ":settings:fragment_args_key",
                                viewModel.context().packageName + "/" + componentName
                            )
                            .putExtra(":settings:show_fragment_args", Bundle().apply {
                                putString(
                                    ":settings:fragment_args_key",
                                    viewModel.context().packageName + "/" + componentName
                                )
                            })
                    }
                    try {
                        launcher.launch(intent)
                    } catch (ex: Exception) {
                        Logger.error(ex)
                        Toast.makeText(
                            viewModel.context(),
                            "Unable to open settings, please manually open settings and grant the permission.",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                Logger.debug("${viewModel.wasListenerEnabled}, $enabled")
                // This runs whether or not settings were opened. For example, if the flag is false
                // and the user comes back with access granted, the next change of the toggle posts
                // the notification.
                if(!viewModel.wasListenerEnabled && enabled) {
                    // Notification channels exist only from API 26, so older devices skip creating
                    // one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val title = context.resources.getString(R.string.channel_name_notification_test)
                        val message = context.resources.getString(R.string.channel_description_notification_test)
                        lt.q()
                        val channel = ChannelHelper.createChannel(title)
                        channel.description = message
                        ChannelHelper.configureChannel(channel)
                        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
                    }
                    // The channel id given here has to name a channel that is registered on API 26
                    // and above, or the notification will not be shown there.
                    val builder = NotificationCompat.Builder(context, "notification_test").apply {
                        setSmallIcon(R.drawable.ic_logo_png)
                        setContentTitle(context.resources.getString(R.string.title_notification_test))
                        setContentText(context.resources.getString(R.string.msg_notification_test))
                        // Maximum priority, auto-cancel on tap and the default vibration make the
                        // notification noticeable and let one tap dismiss it.
                        setPriority(NotificationCompat.PRIORITY_MAX)
                        setAutoCancel(true)
                        setDefaults(Notification.DEFAULT_VIBRATE)
                    }
                    val notificationManager = NotificationManagerCompat.from(context)
                    // Because the id is fixed at 0, a later post replaces this notification
                    // instead of adding another one.
                    val notificationId = 0
                    notificationManager.notify(notificationId, builder.build())
                    // Here enabled is always true, so the flag becomes true and this block does
                    // not run again while the flag stays true.
                    viewModel.wasListenerEnabled = enabled
                }
            }
        }

    }
}
