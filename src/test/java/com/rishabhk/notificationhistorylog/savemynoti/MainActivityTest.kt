/*
 * Robolectric tests of MainActivity's two switches. battery_switch shows whether the app ignores
 * battery optimisations, and listener_switch shows whether its listener service is listed in the
 * secure setting. Clicking a switch opens the matching settings screen and leaves the switch
 * unchecked until that state changes. Each resume reads the state again, and after a listener
 * click the test notification on channel "notification_test" is posted once when access is found.
 */
package com.rishabhk.notificationhistorylog.savemynoti

import android.app.NotificationManager
import android.content.Context
import android.os.PowerManager
import android.provider.Settings
import android.widget.Switch

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The "package/class" form is what enabled_notification_listeners holds and what the settings
     * intent carries as extra.
     */
    private val component = app.packageName + "/" + NotificationListenerExampleService::class.java.name
    private val notifications = app.getSystemService(NotificationManager::class.java)

    /**
     * Writes the secure setting directly, as granting access in system settings would.
     */
    private fun grantAccess() =
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", component)

    private fun ignoreBatteryOptimizations() = shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager)
        .setIgnoringBatteryOptimizations(app.packageName, true)

    @Test
    fun opensWithBothSwitchesAtTheRealState() {
        grantAccess()
        ignoreBatteryOptimizations()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(activity.findViewById<Switch>(R.id.battery_switch).isChecked)
        assertTrue(activity.findViewById<Switch>(R.id.listener_switch).isChecked)
        // With both states already granted, nothing is launched and no notification is posted.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(0, shadowOf(notifications).allNotifications.size)
    }

    @Test
    fun batterySwitchOpensSettingsAndTellsWhatToDo() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val battery = activity.findViewById<Switch>(R.id.battery_switch)
        battery.performClick()
        assertFalse(battery.isChecked)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, started.action)
        // The toast text is expected to include the app name.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(app.getString(R.string.app_name)))
    }

    @Test
    fun batterySwitchWithNoSettingsScreenShowsTheOtherToast() {
        // Makes startActivity fail for intents that no activity resolves, which sends the click
        // down the fallback toast path.
        shadowOf(app).checkActivities(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<Switch>(R.id.battery_switch).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to open settings"))
    }

    @Test
    fun listenerSwitchOpensTheDetailSettingsThenPostsTheTestNotificationOnce() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val listener = controller.get().findViewById<Switch>(R.id.listener_switch)
        listener.performClick()
        assertFalse(listener.isChecked)
        val started = shadowOf(controller.get()).nextStartedActivity
        assertEquals("android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS", started.action)
        assertEquals(component, started.getStringExtra(Settings.EXTRA_NOTIFICATION_LISTENER_COMPONENT_NAME))
        assertEquals(0, shadowOf(notifications).allNotifications.size)

        grantAccess()
        // Pausing and resuming makes the activity read the access state again.
        controller.pause().resume()
        assertTrue(listener.isChecked)
        assertEquals("notification_test", shadowOf(notifications).allNotifications.single().channelId)
        notifications.cancelAll()
        // A second click and resume while access is already granted posts nothing; the switch
        // stays checked.
        listener.performClick()
        controller.pause().resume()
        assertTrue(listener.isChecked)
        assertEquals(0, shadowOf(notifications).allNotifications.size)
    }
}
