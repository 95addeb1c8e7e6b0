/*
 * Writes one system-log line per search result, picking among four cases: error, nothing new,
 * already shown and showable.
 */
package com.galrorix.avitonotify.service.result

import android.content.Context
import android.util.Log

import com.galrorix.avitonotify.entity.ArticleSearchResult
import com.galrorix.avitonotify.entity.Query
import com.galrorix.avitonotify.util.extension.TAG

/**
 * Логгер результатов выполнения поиска
 */
class LoggerResultHandler : SearchResultHandler {

    override fun handle(ctx: Context, query: Query, result: ArticleSearchResult) {
        if (result.article == null) {
            if (result.error != null) {
                Log.e(TAG, "Ошибка поиска объявлений", result.error)
            } else {
                Log.d(TAG, "Новых объявлений не найдено")
            }
        } else {
            Log.d(TAG, "Появилось новое объявление")
            // An article whose id equals lastShowedId is already on screen, so it is logged as not
            // needing to be shown again.
            if (query.lastShowedId == result.article.id) {
                Log.d(TAG, "Данное объявление уже активно на экране")
            } else {
                Log.d(TAG, "Объявление возможно к отображению")
            }
        }
    }
}
