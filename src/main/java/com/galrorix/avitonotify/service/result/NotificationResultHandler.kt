/*
 * Logs every result through LoggerResultHandler, then posts a notification only for a found
 * article that differs from the one last shown for the query.
 */
package com.galrorix.avitonotify.service.result

import android.content.Context

import com.galrorix.avitonotify.NotificationsManager
import com.galrorix.avitonotify.entity.ArticleSearchResult
import com.galrorix.avitonotify.entity.Query

class NotificationResultHandler : SearchResultHandler {

    /** Системный логгер */
    private val loggerHandler: SearchResultHandler = LoggerResultHandler()

    override fun handle(ctx: Context, query: Query, result: ArticleSearchResult) {
        loggerHandler.handle(ctx, query, result)

        // Errors and empty results end here with logging only; no notification is posted for them.
        if (result.article != null) {
            if (query.lastShowedId != result.article.id) {
                // Показываем уведомление, если обьявление отличается от последнего показанного
                NotificationsManager(ctx)
                        .showNotification(query, result)
            }
        }
    }
}
