package com.galrorix.avitonotify.service.result

import android.content.Context

import com.galrorix.avitonotify.entity.ArticleSearchResult
import com.galrorix.avitonotify.entity.Query

/**
 * Обработчик объявления
 */
interface SearchResultHandler {
    /**
     * Обрабатывает полученное объявление ([result]) для запроса ([query])
     */
    fun handle(ctx: Context, query: Query, result: ArticleSearchResult)
}
