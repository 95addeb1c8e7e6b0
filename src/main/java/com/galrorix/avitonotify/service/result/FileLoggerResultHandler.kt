package com.galrorix.avitonotify.service.result

import android.content.Context

import com.galrorix.avitonotify.FileLog
import com.galrorix.avitonotify.entity.ArticleSearchResult
import com.galrorix.avitonotify.entity.Query
import com.galrorix.avitonotify.util.extension.getTAG

/**
 * Логгер результатов выполнения поиска в отдельном файле
 */
class FileLoggerResultHandler : SearchResultHandler {

    /** Системный логгер */
    private val loggerHandler: SearchResultHandler = LoggerResultHandler()

    override fun handle(ctx: Context, query: Query, result: ArticleSearchResult) {
        // Logcat output comes first, then the same outcome is written to the file log.
        loggerHandler.handle(ctx, query, result)

        if (result.article == null) {
            if (result.error != null) {
                FileLog.e(getTAG(), "Ошибка поиска объявлений", result.error)
            } else {
                FileLog.d(getTAG(), "Новых объявлений не найдено")
            }
        } else {
            FileLog.d(getTAG(), "Появилось новое объявление")
            // An equal id means this article's notification is already on screen.
            if (query.lastShowedId == result.article.id) {
                FileLog.d(getTAG(), "Данное объявление уже активно на экране")
            } else {
                FileLog.d(getTAG(), "Объявление возможно к отображению")
            }
        }
    }
}
