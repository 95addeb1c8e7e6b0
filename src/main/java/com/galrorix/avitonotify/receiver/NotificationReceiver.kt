/*
 * Handles a tap on a new-article notification by passing the broadcast intent, with its search URI
 * extra, to OpenNotificationStrategy.
 */
package com.galrorix.avitonotify.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Получатель нажатия на уведомление о новом объявлении
 */
class NotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        OpenNotificationStrategy().open(context, intent)
    }
}
