/*
 * Builds and posts a notification about a new article found by a saved search, with one
 * notification slot per search. On Android O and later it first registers the "articles" channel.
 * It then wraps a broadcast to NotificationReceiver, which carries the search URI, into a
 * PendingIntent, and posts the notification under the search's ID.
 */
package com.galrorix.avitonotify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.galrorix.avitonotify.entity.ArticleSearchResult
import com.galrorix.avitonotify.entity.Query
import com.galrorix.avitonotify.receiver.NotificationReceiver

/**
 * Показ уведомлений о новых объявлениях
 */
class NotificationsManager(private val ctx: Context) {

    /**
     * Показывает уведомление о новом объявлении [result] по запросу [query], одно на запрос
     */
    fun showNotification(query: Query, result: ArticleSearchResult) {
        val manager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26, and re-creating a channel with the same ID on each call
        // does not fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, "Новые объявления", NotificationManager.IMPORTANCE_DEFAULT))
        }
        val intent = Intent(ctx, NotificationReceiver::class.java).putExtra("KEY_QUERY_URI", query.uri)
        // Using the search ID as the request code keeps one PendingIntent per search, and
        // FLAG_UPDATE_CURRENT puts the current URI into its extras.
        val pendingIntent = PendingIntent.getBroadcast(ctx, query.id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(ctx, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_image)
                .setContentTitle(query.title + result.getUnreadCountString())
                .setContentText("${result.article?.title}, ${result.article?.price}")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        // Posting under the search ID replaces the notification already shown for that search
        // instead of adding another.
        manager.notify(query.id, notification)
    }

    companion object {
        private const val CHANNEL_ID = "articles"
    }
}
