/*
 * Records each search result twice: first through LoggerResultHandler to the system log, then the
 * same outcome to FileLog. A missing article means either an error or nothing new. A present
 * article counts as already shown when its id equals query.lastShowedId.
 */
package com.galrorix.avitonotify.service.result

import android.content.Context

import com.galrorix.avitonotify.FileLog
import com.galrorix.avitonotify.entity.ArticleSearchResult
import com.galrorix.avitonotify.entity.Query
import com.galrorix.avitonotify.util.extension.TAG

/**
 * Логгер результатов выполнения поиска в отдельном файле
 */
class FileLoggerResultHandler : SearchResultHandler {

    /** Системный логгер */
    private val loggerHandler: SearchResultHandler = LoggerResultHandler()

    override fun handle(ctx: Context, query: Query, result: ArticleSearchResult) {
        loggerHandler.handle(ctx, query, result)

        if (result.article == null) {
            if (result.error != null) {
                FileLog.e(TAG, "Ошибка поиска объявлений", result.error)
            } else {
                FileLog.d(TAG, "Новых объявлений не найдено")
            }
        } else {
            FileLog.d(TAG, "Появилось новое объявление")
            // This is the same comparison NotificationResultHandler uses to skip a notification,
            // so this entry tells whether one would be posted.
            if (query.lastShowedId == result.article.id) {
                FileLog.d(TAG, "Данное объявление уже активно на экране")
            } else {
                FileLog.d(TAG, "Объявление возможно к отображению")
            }
        }
    }
}
