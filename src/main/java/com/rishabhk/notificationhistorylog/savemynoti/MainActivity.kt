/*
 * The launcher activity builds the permission view model from the App and gives each switch a
 * PermissionToggleListener with that view model, an intent launcher and a kind: 0 for the battery
 * switch, 1 for the listener switch. onResume rereads both states from the view model, so each
 * switch shows what the system reports.
 */
package com.rishabhk.notificationhistorylog.savemynoti

import android.app.Activity
import android.os.Bundle
import android.widget.Switch

import app.settings.permission.PermissionToggleListener
import intents.IntentLauncher
import viewmodel.PermissionViewModel

/** The launcher screen: one switch for battery optimisation, one for notification access. */
class MainActivity : Activity() {
    private lateinit var viewModel: PermissionViewModel
    private lateinit var batterySwitch: Switch
    private lateinit var listenerSwitch: Switch

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The cast throws ClassCastException unless the manifest names App as the application
        // class.
        viewModel = PermissionViewModel(application as App)
        val launcher = IntentLauncher(this)
        batterySwitch = findViewById(R.id.battery_switch)
        // onResume reads both switches, so they must be set here first; the activity lifecycle
        // runs onCreate before onResume.
        listenerSwitch = findViewById(R.id.listener_switch)
        batterySwitch.setOnCheckedChangeListener(PermissionToggleListener(viewModel, launcher, 0))
        listenerSwitch.setOnCheckedChangeListener(PermissionToggleListener(viewModel, launcher, 1))
    }

    /** Puts each switch at the real state, as it may have changed in settings. */
    override fun onResume() {
        super.onResume()
        // Setting isChecked to a different value fires the change listener, so resuming can run a
        // toggle listener too.
        batterySwitch.isChecked = viewModel.isIgnoringBatteryOptimizations()
        listenerSwitch.isChecked = viewModel.isListenerEnabled()
    }
}
