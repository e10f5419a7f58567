package com.rishabhk.notificationhistorylog.savemynoti

import android.app.Application
import android.service.notification.NotificationListenerService

/** The application; the permission screen's view model hands it out as its context. */
class App : Application()

/** The notification listener the user grants access to; the permission screen names this class. */
class NotificationListenerExampleService : NotificationListenerService()
