/*
 * Opens the search URL carried by a notification intent in the way chosen in default shared
 * preferences: an in-app result screen, the system browser, or OpenBrowserActivity.
 */
package com.galrorix.avitonotify.receiver

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import com.galrorix.avitonotify.activity.OpenBrowserActivity
import com.galrorix.avitonotify.activity.SearchResultActivity
import com.galrorix.avitonotify.util.IntentUtils

/**
 * Стратегия того, как открыть (браузер, системный или внутренний) при нажатии на push-уведомление.
 */
class OpenNotificationStrategy {

    fun open(ctx: Context, intent: Intent) {
        // When the preference is missing, it defaults to "browser", and any unknown value also
        // ends in openInBrowsers.
        val openNotificationType = PreferenceManager.getDefaultSharedPreferences(ctx)
            .getString("key_open_notifications_type", "browser")
        // The intent must carry this extra, or !! throws NullPointerException.
        val queryUri = intent.getStringExtra("KEY_QUERY_URI")!!
        when (openNotificationType) {
            "internal" -> ctx.startActivity(SearchResultActivity.createIntent(ctx, queryUri))
            "system" -> IntentUtils.openBrowser(ctx, Uri.parse(queryUri))
            "browser" -> openInBrowsers(ctx, queryUri)
            else -> openInBrowsers(ctx, queryUri)
        }
    }

    private fun openInBrowsers(ctx: Context, queryUrl: String) {
        val browserIntent = OpenBrowserActivity.createIntent(ctx, queryUrl)
        // NEW_TASK lets the activity start from a context that is not an activity, such as a
        // receiver's.
        browserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        ctx.startActivity(browserIntent)
    }
}
